package com.braranor.sumebrowser;

import android.view.View;

import com.braranor.commontools.view.UmeImageDialog;
import com.braranor.configcenter.dao.EAdContent;

/**
 * Image click listener that passes the captured position and ad content, along with the clicked
 * view, through the anonymous owner's accessor.
 */
final class ImageDialogClickListener implements UmeImageDialog.OnImageClickListener {
    private final BrowserActivity$5$1 owner;
    private final int position;
    private final EAdContent adContent;

    private ImageDialogClickListener(BrowserActivity$5$1 anonymousClass5$1, int i, EAdContent eAdContent) {
        this.owner = anonymousClass5$1;
        this.position = i;
        this.adContent = eAdContent;
    }

    public static UmeImageDialog.OnImageClickListener create(BrowserActivity$5$1 anonymousClass5$1, int i, EAdContent eAdContent) {
        return new ImageDialogClickListener(anonymousClass5$1, i, eAdContent);
    }

    @Override
    public void onImageClick(View view) {
        BrowserActivity$5$1.access$3100(this.owner, this.position, this.adContent, view);
    }
}
