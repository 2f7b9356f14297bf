package com.braranor.sumebrowser;

import android.graphics.Bitmap;

import com.braranor.configcenter.dao.EAdContent;

/**
 * Runnable that passes the captured bitmap, position and ad content back through the anonymous
 * owner's accessor. It holds the bitmap until the runnable is dropped.
 */
final class ImageAdRunnable implements Runnable {
    private final BrowserActivity$5$1 owner;
    private final Bitmap bitmap;
    private final int position;
    private final EAdContent adContent;

    private ImageAdRunnable(BrowserActivity$5$1 anonymousClass5$1, Bitmap bitmap, int i, EAdContent eAdContent) {
        this.owner = anonymousClass5$1;
        this.bitmap = bitmap;
        this.position = i;
        this.adContent = eAdContent;
    }

    public static Runnable create(BrowserActivity$5$1 anonymousClass5$1, Bitmap bitmap, int i, EAdContent eAdContent) {
        return new ImageAdRunnable(anonymousClass5$1, bitmap, i, eAdContent);
    }

    @Override
    public void run() {
        BrowserActivity$5$1.access$2500(this.owner, this.bitmap, this.position, this.adContent);
    }
}
