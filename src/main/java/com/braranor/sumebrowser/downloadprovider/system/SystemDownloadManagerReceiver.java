/*
 * Reacts to system DownloadManager broadcasts: a notification click opens the app's download list,
 * and a completed download whose file path ends in ".apk" is opened at once through FileOpenUtils.
 */
package com.braranor.sumebrowser.downloadprovider.system;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braranor.sumebrowser.downloadprovider.files.FileOpenUtils;

public class SystemDownloadManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            long[] references = intent.getLongArrayExtra(DownloadManager
                    .EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            DownloadDialog.showDownloadList(context);
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // A missing extra yields the default -1, which is passed on unchanged.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            onDownloadComplete(context, downloadId);
        }
    }

    /**
     * Only a download that resolves to a non-empty path ending in the lowercase ".apk" suffix is
     * opened; other files, and content Uris without a DATA path, are left alone.
     */
    private void onDownloadComplete(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context
                .DOWNLOAD_SERVICE);
        Uri downloadUri = downloadManager.getUriForDownloadedFile(downloadId);

        if (downloadUri != null) {
            String path = FileOpenUtils.getPathFromUri(context, downloadUri);
            if (!TextUtils.isEmpty(path) && path.endsWith(".apk")) {
                FileOpenUtils.openFile(context, path);
            }
        }
    }
}
