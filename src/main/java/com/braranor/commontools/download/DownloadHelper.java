/*
 * Wraps the system DownloadManager: enqueueDownload starts a download and returns its ID, which
 * registerInstallReceiver, queryStatus and getLocalUri take to follow that same download. The
 * single instance keeps the first Context it is given and the DownloadManager taken from it, and
 * every later call uses both.
 */
package com.braranor.commontools.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.braranor.commontools.log.LogUtils;

public class DownloadHelper {
    private static DownloadHelper instance;
    private DownloadManager downloadManager;
    private Context context;

    DownloadHelper(Context context) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Synchronized so only one instance is built; a Context passed after the first call is
     * ignored.
     */
    public static synchronized DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        DownloadHelper downloadHelper = instance;
        return downloadHelper;
    }

    public long enqueueDownload(Uri uri) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Only Wi-Fi is allowed, so on mobile data alone the download stays queued instead of
        // running.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The file is saved in the app's external files Downloads directory under the fixed name
        // "ume", whatever the URI's own file name is.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "ume");
        // allow this download to be scanned by the media scanner
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);


        LogUtils.log("XXX", "uri.getPath() is " + uri.getPath());
        // The last path segment becomes the notification title; for a path ending in /a/app.apk
        // the title is app.apk.
        String filename = uri.getLastPathSegment();
        LogUtils.log("XXX", "uri.getLastPathSegment() is " + uri.getLastPathSegment());
        request.setTitle(filename);
        // The MIME type is looked up from the URL's extension; for an unknown or absent extension
        // the lookup yields null and no type is set.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        return downloadManager.enqueue(request);
    }

    public void registerInstallReceiver(final Long downloadId) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        BroadcastReceiver installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the default when the broadcast carries no ID, so such a broadcast matches
                // only a download ID of -1.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The receiver hears every completed download; the difference is zero only for the
                // ID passed in, so other downloads are ignored.
                long halt = downloadId - id;
                if (halt == 0) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadId);
                    String downloadedFileMimeType = "application/vnd.android.package-archive";
                    installIntent.setDataAndType(downloadFileUri, downloadedFileMimeType);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // receiver's Context rather than from an Activity.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                }
            }
        };

        context.registerReceiver(installReceiver, intentFilter);
    }

    public void queryStatus(Long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:

                case DownloadManager.STATUS_FAILED:
                    break;
            }
        }

        if (c != null) {
            c.close();
        }
    }

    /**
     * Returns the download's local URI as a string, or null when the query gives no cursor or no
     * row for that ID.
     */
    public String getLocalUri(Long downloadId) {

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downloadManager.query(query);

        String ret = null;
        if (c != null) {
            if (c.moveToFirst()) {
                ret = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            }
            c.close();
        }
        return ret;
    }
}
