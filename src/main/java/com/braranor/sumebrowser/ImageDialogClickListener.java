package com.braranor.sumebrowser;

import android.view.View;

import com.braranor.commontools.view.UmeImageDialog;
import com.braranor.configcenter.dao.EAdContent;

/**
 * Image click listener that passes the captured position and ad content, along with the clicked
 * view, through the owning image callback's accessor.
 */
final class ImageDialogClickListener implements UmeImageDialog.OnImageClickListener {
    private final BrowserActivity.AdImageCallback owner;
    private final int position;
    private final EAdContent adContent;

    private ImageDialogClickListener(BrowserActivity.AdImageCallback callback, int i, EAdContent eAdContent) {
        this.owner = callback;
        this.position = i;
        this.adContent = eAdContent;
    }

    public static UmeImageDialog.OnImageClickListener create(BrowserActivity.AdImageCallback callback, int i, EAdContent eAdContent) {
        return new ImageDialogClickListener(callback, i, eAdContent);
    }

    @Override
    public void onImageClick(View view) {
        BrowserActivity.AdImageCallback.onImageAdClick(this.owner, this.position, this.adContent, view);
    }
}
