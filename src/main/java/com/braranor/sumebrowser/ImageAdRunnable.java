package com.braranor.sumebrowser;

import android.graphics.Bitmap;

import com.braranor.configcenter.dao.EAdContent;

/**
 * Runnable that passes the captured bitmap, position and ad content back through the owning
 * image callback's accessor. It holds the bitmap until the runnable is dropped.
 */
final class ImageAdRunnable implements Runnable {
    private final BrowserActivity.AdImageCallback owner;
    private final Bitmap bitmap;
    private final int position;
    private final EAdContent adContent;

    private ImageAdRunnable(BrowserActivity.AdImageCallback callback, Bitmap bitmap, int i, EAdContent eAdContent) {
        this.owner = callback;
        this.bitmap = bitmap;
        this.position = i;
        this.adContent = eAdContent;
    }

    public static Runnable create(BrowserActivity.AdImageCallback callback, Bitmap bitmap, int i, EAdContent eAdContent) {
        return new ImageAdRunnable(callback, bitmap, i, eAdContent);
    }

    @Override
    public void run() {
        BrowserActivity.AdImageCallback.showImageAd(this.owner, this.bitmap, this.position, this.adContent);
    }
}
