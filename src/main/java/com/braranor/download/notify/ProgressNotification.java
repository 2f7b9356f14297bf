/*
 * Supplies the layouts and view contents for the notification flow in BaseNotification, as a
 * singleton that is created lazily. For a download in progress it sets the small icon, ticker,
 * ongoing flag, control button label and action, percentage, progress bar and status line from the
 * current status. For a finished download it shows a complete or failure caption and the finish
 * time. Private helpers turn byte counts into a capped percentage, a speed with B/KB/MB/GB units
 * and a millisecond timestamp into HH:mm text.
 */
package com.braranor.download.notify;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.braranor.download.DownloadConstants;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 进度通知对象
 */
public class ProgressNotification extends BaseNotification {

    private static ProgressNotification instance;

    /**
     * ctor
     */
    private ProgressNotification() {
    }

    /**
     * @return singleton of {@link ProgressNotification}
     */
    public static ProgressNotification getInstance() {
        // The instance is created on the first call, and later calls return the same one.
        if (instance == null) {
            instance = new ProgressNotification();
        }
        return instance;
    }

    @Override
    int getProgressLayoutId() {
        return R.layout.download_notify_remoteview;
    }

    @Override
    int getFinishLayoutId() {
        return R.layout.download_notify_remoteview_finish;
    }

    @Override
    void fillProgressViews(final Context context, NotificationCompat.Builder builder, RemoteViews rv, final EDownloadInfo downloadInfo) {
        final boolean isFailed = DownloadConstants.isFailed(downloadInfo.getCurrent_status());
        final boolean isRetrying = DownloadConstants.isRetrying(downloadInfo.getCurrent_status());
        final boolean isWaiting = (DownloadConstants.isWaitingNetwork(downloadInfo.getCurrent_status()) || DownloadConstants.isWaitingWifi(downloadInfo.getCurrent_status()));

        int icon;
        String controlMessage;
        // A failed, retrying or waiting download counts as stopped: it gets the paused icon, a
        // resume label and a notification the user can dismiss.
        if (isFailed || isRetrying || isWaiting) {
            icon = R.drawable.download_status_paused;
            controlMessage = context.getResources().getString(R.string.resume_download);
            builder.setOngoing(false);
        } else {
            // Otherwise the notification is ongoing with a pause label. When isCanceled holds, the
            // running icon and starting ticker are used; in every other case the queue icon and
            // ticker are used.
            if (DownloadConstants.isCanceled(downloadInfo.getCurrent_status())) {
                icon = R.drawable.download_status_running;
                builder.setTicker(context.getResources().getString(R.string.starting_download_ticker));
            } else {
                icon = R.drawable.download_status_queue;
                builder.setTicker(context.getResources().getString(R.string.queue4_download_ticker));
            }
            controlMessage = context.getResources().getString(R.string.pause_download);
            builder.setOngoing(true);
        }
        builder.setSmallIcon(icon);

        rv.setTextViewText(R.id.notify_btncontrol, controlMessage);
        // formatProgress returns null when the total is zero or less, so the content text is then
        // left empty.
        rv.setTextViewText(R.id.notify_content, formatProgress(context, downloadInfo.getTotal_bytes(), downloadInfo
                .getCurrentProgress()));
        // The bar's maximum is the total byte count and its value is the current byte count, both
        // narrowed to int because the RemoteViews progress bar takes ints.
        rv.setProgressBar(R.id.notify_progressbar, (int) downloadInfo.getTotal_bytes(), (int) downloadInfo
                .getCurrentProgress(), false);
        rv.setTextViewText(R.id.notify_title, downloadInfo.getFile_name());
        rv.setImageViewResource(R.id.notify_imageicon, R.drawable.ume_notify_icon);

        boolean isQueue4Downlaod = (DownloadConstants.isSuccess(downloadInfo.getCurrent_status()) || DownloadConstants.isPending(downloadInfo.getCurrent_status()));

        // The first matching case wins, so a retrying download shows the retry message even if
        // another check also holds. Only a download that matches none of the cases shows the live
        // speed.
        if (isRetrying) {
            rv.setTextViewText(R.id.notify_msg, context.getResources().getString(R.string.waiting2_retry));
        } else if (isWaiting) {
            rv.setTextViewText(R.id.notify_msg, context.getResources().getString(R.string.waiting4_wifi));
        } else if (isFailed) {
            rv.setTextViewText(R.id.notify_msg, context.getResources().getString(R.string.downloading_paused));
        } else if (isQueue4Downlaod) {
            rv.setTextViewText(R.id.notify_msg, context.getResources().getString(R.string.queue4_downlaod));
        } else {
            rv.setTextViewText(R.id.notify_msg, formatSpeed(downloadInfo.getSpeed_bytes()));
        }

        // Uses the same stopped test as the label above, so a button reading resume sends resume
        // and one reading pause sends pause.
        rv.setOnClickPendingIntent(R.id.notify_btncontrol, createControlIntent(context, downloadInfo.getDownloadId(),
                isFailed || isRetrying || isWaiting));
    }

    @Override
    void fillFinishViews(final Context context, NotificationCompat.Builder builder, RemoteViews rv, final EDownloadInfo downloadInfo) {
        int icon;
        String caption;
        // When isNotFound holds, the notification gets the success icon, the complete caption and
        // a ticker naming the file. Any other status gets the failure icon and caption with no
        // ticker.
        if (DownloadConstants.isNotFound(downloadInfo.getCurrent_status())) {
            icon = R.drawable.download_status_success;
            caption = context.getResources().getString(R.string.notification_download_complete);
            builder.setTicker(context.getString(R.string.notification_ticker, downloadInfo.getFile_name()));
        } else {
            icon = R.drawable.download_status_failure;
            caption = context.getResources().getString(R.string.notification_download_failure);
        }
        builder.setSmallIcon(icon);

        rv.setTextViewText(R.id.notify_content, caption);
        rv.setImageViewResource(R.id.notify_imageicon, R.drawable.ume_notify_icon);

        builder.setOngoing(false);
        // The notification timestamp and the time_desc text both come from the last modification
        // time.
        builder.setWhen(downloadInfo.getLast_modification_time());

        rv.setTextViewText(R.id.notify_title, downloadInfo.getFile_name());
        rv.setTextViewText(R.id.time_desc, formatTime(downloadInfo.getLast_modification_time()));
    }

    private String formatProgress(final Context context, final long totalbytes, final long downloadedBytes) {
        if (totalbytes <= 0) {
            return null;
        }
        long progress = downloadedBytes;
        if (progress < 0) {
            progress = 0;
        }
        // The multiplication comes before the division in long arithmetic, so small fractions
        // survive; for example, 512 of 2048 bytes gives 100*512/2048 = 25. Negative progress
        // counts as 0, and a result above 100 is capped at 100.
        int p = (int) (100 * progress / totalbytes);
        if (p > 100) {
            p = 100;
        }
        String result = context.getString(R.string.download_percent, p);
        return result;
    }

    private String formatTime(final Long timeMills) {
        // A new formatter is made on each call with a fixed English locale, giving 24-hour HH:mm
        // in the device's time zone whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String result = simpleDateFormat.format(new Date(timeMills));
        return result;
    }

    private String formatSpeed(long speed) {
        String result;
        // Each unit band divides by 1024 once more; for example, 500 prints "500B/s", and 1536
        // falls under 1024*1024 and prints "1.5KB/s". String.format uses the default locale, so
        // the decimal separator follows the device's settings.
        if (speed < 1024) {
            result = String.format("%d", speed) + "B/s";
        } else if (speed < (1024 * 1024)) {
            result = String.format("%.1f", (speed / 1024f)) + "KB/s";
        } else if (speed < (1024 * 1024 * 1024)) {
            result = String.format("%.1f", (speed / 1024f / 1024)) + "MB/s";
        } else {
            result = String.format("%.1f", (speed / 1024f / 1024 / 1024)) + "GB/s";
        }
        return result;
    }
}
