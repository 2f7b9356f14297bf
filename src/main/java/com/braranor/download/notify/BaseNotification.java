/*
 * Builds and posts one notification per download id, keeping a NotificationCompat builder for each
 * id in a SparseArray so that progress updates reuse the same builder and content view. show and
 * showFinished both load the EDownloadInfo row and return early when the row is missing or its
 * show-notify flag is off. Subclasses supply the layouts and fill the RemoteViews through the four
 * abstract hooks. Each notification is posted with the download id as its notification id, and its
 * broadcasts to DownloadReceiver carry that id in the "download_id" extra.
 */
package com.braranor.download.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.braranor.download.DownloadManager;
import com.braranor.download.DownloadConstants;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.util.SystemServiceHelper;

public abstract class BaseNotification implements DownloadNotifier {

    /**
     * Cached builders keyed by download id; an entry lasts from the first show or showFinished
     * until remove, which showFinished calls itself after posting.
     */
    private SparseArray<NotificationCompat.Builder> builders = new SparseArray<NotificationCompat.Builder>();

    /**
     * ctor
     */
    protected BaseNotification() {
    }

    /**
     * Built on the application context, so a cached builder holds that context rather than the
     * caller's, which may be an activity.
     */
    private NotificationCompat.Builder getBuilder(final Context context, int downloadId) {
        if (builders == null) {
            builders = new SparseArray<NotificationCompat.Builder>();
        }

        NotificationCompat.Builder builder;
        // indexOfKey is negative when the id has no entry; for example, the first call for id 7
        // creates and stores a builder, and later calls for 7 return that same object.
        if (builders.indexOfKey(downloadId) < 0) {
            builder = new NotificationCompat.Builder(context.getApplicationContext());
            builders.put(downloadId, builder);
        } else {
            builder = builders.get(downloadId);
        }
        return builder;
    }

    @Override
    public void show(Context context, int downloadId) {
        EDownloadInfo downloadInfo = loadDownloadInfo((long) downloadId);
        if (downloadInfo == null || !downloadInfo.getIs_show_notify()) {
            return;
        }
        NotificationCompat.Builder builder = getBuilder(context, downloadId);
        // On the first show the builder has no content view yet, so the progress layout is
        // inflated once and later updates refill the same RemoteViews.
        RemoteViews rv = builder.getContentView();
        if (rv == null) {
            rv = new RemoteViews(context.getPackageName(), getProgressLayoutId());
            builder.setContent(rv);
        }
        fillProgressViews(context, builder, rv, downloadInfo);
        // A tap opens the download list activity. Swiping the notification away broadcasts the
        // clear action for this id.
        builder.setContentIntent(createContentIntent(context));
        builder.setDeleteIntent(createDeleteIntent(context, downloadInfo.getDownloadId()));

        // Reusing the download id as the notification id makes each update replace the previous
        // one for the same download rather than add another.
        SystemServiceHelper.getNotificationManager(context).notify(downloadInfo.getDownloadId(), builder.build());
    }

    @Override
    public void showFinished(Context context, int downloadId) {
        EDownloadInfo downloadInfo = loadDownloadInfo((long) downloadId);
        if (downloadInfo == null || !downloadInfo.getIs_show_notify()) {
            return;
        }
        NotificationCompat.Builder builder = getBuilder(context, downloadId);
        // The finish layout always gets a new RemoteViews, which replaces the progress view left
        // on the cached builder.
        RemoteViews rv = new RemoteViews(context.getPackageName(), getFinishLayoutId());
        builder.setContent(rv);
        fillFinishViews(context, builder, rv, downloadInfo);
        // Whether a tap broadcasts "open" or "hide" depends on isNotFound; both paths lead to
        // cancelNotification in the receiver, and "open" then opens the file.
        if (DownloadConstants.isNotFound(downloadInfo.getCurrent_status())) {
            Intent intent = new Intent("ume.download.action_open");
            intent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
            intent.putExtra("download_id", downloadInfo.getDownloadId());
            // PendingIntents whose intents differ only in extras are matched as one, so the
            // download id is used as the request code to keep each download's broadcast separate.
            builder.setContentIntent(PendingIntent.getBroadcast(context, downloadInfo.getDownloadId(), intent, 0));
        } else {
            Intent intent = new Intent("ume.download.action_hide");
            intent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
            intent.putExtra("download_id", downloadInfo.getDownloadId());
            builder.setContentIntent(PendingIntent.getBroadcast(context, downloadInfo.getDownloadId(), intent, 0));
        }
        builder.setDeleteIntent(createDeleteIntent(context, downloadInfo.getDownloadId()));
        SystemServiceHelper.getNotificationManager(context).notify(downloadInfo.getDownloadId(), builder.build());
        // Dropping the cached builder after the final post means a later show for this id starts
        // with a new builder and layout.
        remove(downloadInfo.getDownloadId());
    }

    @Override
    public void remove(int downloadId) {
        if (builders != null) {
            // Only forgets the cached builder; a notification that is already posted stays until
            // it is cancelled.
            builders.remove(downloadId);
        }
    }

    /**
     * get {@link EDownloadInfo} by downloadId
     *
     * @param downloadId
     * @return {@link EDownloadInfo}
     */
    private EDownloadInfo loadDownloadInfo(long downloadId) {
        return DownloadManager.getInstance().getDownloadInfoDao().load(downloadId);
    }

    private PendingIntent createDeleteIntent(final Context context, final int downloadId) {
        Intent clearNotificationIntent = new Intent("ume.download.action_clear_notify");
        clearNotificationIntent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        clearNotificationIntent.putExtra("download_id", downloadId);
        final PendingIntent deleteIntent = PendingIntent.getBroadcast(context, downloadId, clearNotificationIntent, 0);
        return deleteIntent;
    }

    private PendingIntent createContentIntent(Context context) {
        final Intent intent = DownloadManager.getInstance().createListIntent(context);
        // Request code 0 is shared by every download, so all progress notifications use one
        // PendingIntent for the list activity.
        PendingIntent result = PendingIntent.getActivity(context, 0, intent, 0);
        return result;
    }

    /**
     * The caller passes true when the download is stopped, so the button broadcasts resume; false
     * broadcasts pause.
     */
    PendingIntent createControlIntent(final Context context, final int downloadId, final boolean isActive) {
        final Intent intent = new Intent(isActive ? "ume.download.action_resume" : "ume.download.action_pause");
        intent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        intent.putExtra("download_id", downloadId);
        final PendingIntent result = PendingIntent.getBroadcast(context, downloadId, intent, 0);
        return result;
    }

    abstract int getProgressLayoutId();

    abstract void fillProgressViews(final Context context, NotificationCompat.Builder builder, RemoteViews rv, final EDownloadInfo downloadInfo);

    abstract int getFinishLayoutId();

    abstract void fillFinishViews(final Context context, NotificationCompat.Builder builder, RemoteViews rv, final EDownloadInfo downloadInfo);
}
