/*
 * Decides how to handle a file the browser is asked to download. For an audio or video MIME type
 * it shows a dialog with play and download choices. For any other type it goes straight to
 * DownloadDialog, passing the configured download directory.
 */
package com.braranor.sumebrowser.core.impl.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;

public class DownloadChoiceHelper {

    public static void download(final Activity activity, final String userAgent, final String url,
                                final String contentDisposition, final String fileName,
                                final String mimeType, final long contentLength) {
        // The decision rests only on the MIME type, not on the URL.
        if (isMediaUrl(mimeType)) {
            showChoiceDialog(activity,userAgent,url,contentDisposition,fileName,mimeType,contentLength);
        } else {
            DownloadDialog.downloadWithDialog(activity, WebEngine.getInstance().getSettingsModel().getDownloadDirectory(), url, contentDisposition,fileName, mimeType, contentLength);
        }
    }

    /**
     * For example, video/mp4 and audio/mpeg are media, while application/octet-stream, null and ""
     * are not.
     */
    private static boolean isMediaUrl(String mimeType) {
        if (!TextUtils.isEmpty(mimeType) && (mimeType.startsWith("video") || mimeType.startsWith("audio"))) {
            return true;
        }
        return false;
    }

    /**
     * One listener serves both text views and tells them apart by the clicked view. Each choice
     * dismisses the dialog after acting. The cancel button only closes it.
     */
    private static void showChoiceDialog(final Activity activity,final String userAgent, final String url,
                                         final String contentDisposition, final String fileName,
                                         final String mimeType, final long contentLength) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.web_download_titile)
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.dlg_download_choice, false)
                .negativeText(R.string.cancel)
                .build();
        View view = dialog.getCustomView();
        final TextView playView = (TextView) view.findViewById(R.id.video_play);
        final TextView downloadView = (TextView) view.findViewById(R.id.video_download);
        View.OnClickListener pdlistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == playView) {
                    playMedia(activity,url, mimeType);
                    dialog.dismiss();
                } else if (v == downloadView) {
                    DownloadDialog.downloadWithDialog(activity,userAgent, url, contentDisposition,fileName, mimeType, contentLength);
                    dialog.dismiss();
                }
            }
        };
        playView.setOnClickListener(pdlistener);
        downloadView.setOnClickListener(pdlistener);
        dialog.show();
    }

    private static void playMedia(Context activity,String url, String mimeType) {
        String didi= "video/*";
        if(TextUtils.isEmpty(mimeType)){
            didi= "video/*";
        }else if(mimeType.startsWith("audio")){
            didi="audio/*";
        }
        Intent start = new Intent(Intent.ACTION_VIEW);
        start.setDataAndType(Uri.parse(url), didi);
        try {
            activity.startActivity(start);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
