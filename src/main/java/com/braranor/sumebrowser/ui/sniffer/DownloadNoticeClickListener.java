/*
 * Handles a click on the notice's download button. It closes the notice, then opens the download
 * dialog for the sniffed URL, using a MIME type and file name chosen from the resource type.
 */
package com.braranor.sumebrowser.ui.sniffer;

import android.view.View;

import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;

final class DownloadNoticeClickListener implements View.OnClickListener {

    private final SnifferResultNotice owner;
    private final int resType;
    private final String webTitle;
    private final String downloadUrl;
    private final String webUrl;

    private DownloadNoticeClickListener(SnifferResultNotice owner, int resType, String webTitle, String downloadUrl, String webUrl) {
        this.owner = owner;
        this.resType = resType;
        this.webTitle = webTitle;
        this.downloadUrl = downloadUrl;
        this.webUrl = webUrl;
    }

    public static View.OnClickListener create(SnifferResultNotice owner, int resType, String webTitle, String downloadUrl, String webUrl) {
        return new DownloadNoticeClickListener(owner, resType, webTitle, downloadUrl, webUrl);
    }

    @Override
    public void onClick(View view) {
        // Dismissing first removes the notice before the dialog appears.
        owner.dismiss();
        String type = "";
        String title = "";
        switch (resType) {
            case 0:
                type = "video/*";
                title = webTitle + ".mp4";
                break;
            case 1:
                type = "audio/*";
                title = webTitle + ".mp3";
                break;
            case 2:
                type = "text/*";
                title = webTitle + ".txt";
                break;
            default:
                break;
        }
        // Passes the configured download directory and the mobile user agent from settings, and
        // the originating page URL as the last argument.
        DownloadDialog.downloadWithDialog(owner.activity, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), title,
                downloadUrl, WebEngine.getInstance().getSettingsModel().getMobileUserAgent(), "", type, 0L, webUrl);
    }
}
