/*
 * Handles the broadcasts sent from download notifications as well as the system connectivity
 * change. Retry, pause and resume pass the download_id extra to DownloadManager. Hide and open
 * cancel the posted notification and reset its state, and open then tries to launch the downloaded
 * file. The clear action only resets the row's shown flag and drops the cached builder. When the
 * network comes back, rows in two statuses are set to 100 in one transaction and the download
 * service is started.
 */
package com.braranor.download.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.orhanobut.logger.Logger;
import com.braranor.download.DownloadManager;
import com.braranor.download.DownloadService;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.dao.EDownloadInfoDao;
import com.braranor.download.util.SystemServiceHelper;

import java.io.File;
import java.util.List;

/**
 * 通知广播接受器
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * ctor
     */
    public DownloadReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d("action received with " + action);
        if ("ume.download.action_retry".equals(action)) {
            // Retry requests are serialized on this receiver instance; the other actions take no
            // lock.
            synchronized (this) {
                // -1 is the default when the extra is absent, and this branch, like every other id
                // branch, ignores any negative id.
                int downloadId = intent.getIntExtra("download_id", -1);
                if (downloadId >= 0) {
                    DownloadManager.getInstance().retryDownload(context, downloadId);
                }
            }
        } else if ("ume.download.action_pause".equals(action)) {
            int downloadId = intent.getIntExtra("download_id", -1);
            if (downloadId >= 0) {
                DownloadManager.getInstance().pauseDownload(context, downloadId);
            }
        } else if ("ume.download.action_resume".equals(action)) {
            int downloadId = intent.getIntExtra("download_id", -1);
            if (downloadId >= 0) {
                DownloadManager.getInstance().resumeDownload(context, downloadId);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 网络可用时，将状态为 103/104 的下载重新置为 100 并启动下载服务
            if (SystemServiceHelper.getActiveNetworkType(context) != null) {
                List<EDownloadInfo> networkRetries = DownloadManager.getInstance().getDownloadInfoDao().queryBuilder().whereOr(EDownloadInfoDao.Properties.Current_status.eq(
                        103),
                        EDownloadInfoDao.Properties.Current_status.eq(
                                104)).build().list();
                // The service is started only when at least one row was changed, so a connectivity
                // change with nothing waiting has no effect.
                if (networkRetries.size() > 0) {
                    for (EDownloadInfo downloadInfo : networkRetries) {
                        downloadInfo.setCurrent_status(100);
                    }
                    // updateInTx writes all of the changed rows in a single transaction.
                    DownloadManager.getInstance().getDownloadInfoDao().updateInTx(networkRetries);
                    Intent startService = new Intent(context, DownloadService.class);
                    context.startService(startService);
                }
            }
        } else if ("ume.download.action_hide".equals(action)) {
            int downloadId = intent.getIntExtra("download_id", -1);
            if (downloadId >= 0) {
                cancelNotification(context, downloadId);
            }
        } else if ("ume.download.action_clear_notify".equals(action)) {
            int downloadId = intent.getIntExtra("download_id", -1);
            if (downloadId >= 0) {
                // There is no cancel call here, because this action is the delete intent, which
                // fires after the user has already dismissed the notification.
                clearNotification(downloadId);
            }
        } else if ("ume.download.action_open".equals(action)) {
            // The notification is dismissed and the finished file opened (the list when it can't be).
            int downloadId = intent.getIntExtra("download_id", -1);
            if (downloadId >= 0) {
                cancelNotification(context, downloadId);
                openDownloadedFile(context, downloadId);
            }
        }
    }

    private void openDownloadManager(Context context) {
        context.startActivity(DownloadManager.getInstance().createListIntent(context));
    }

    private EDownloadInfo loadDownloadInfo(long downloadId) {
        return DownloadManager.getInstance().getDownloadInfoDao().load(downloadId);
    }

    /**
     * 删除通知栏信息
     *
     * @param context
     * @param downloadId
     */
    private void cancelNotification(Context context, int downloadId) {
        // The notification id equals the download id, so this removes the posted entry before the
        // stored state is reset.
        SystemServiceHelper.getNotificationManager(context).cancel(downloadId);
        clearNotification(downloadId);
    }

    /**
     * 删除通知栏信息
     *
     * @param downloadId
     */
    private void clearNotification(int downloadId) {
        final EDownloadInfo downloadInfo = loadDownloadInfo(downloadId);
        if (downloadInfo != null) {
            // The flag is persisted only when the row still exists.
            downloadInfo.setIs_notification_shown(false);
            DownloadManager.getInstance().getDownloadInfoDao().update(downloadInfo);
        }
        // The cached builder is dropped even when the row is gone, so a later show does not reuse
        // a stale builder.
        DownloadManager.getInstance().getNotificationHelper().remove(downloadId);
    }

    /**
     * 打开已经下载好的文件
     *
     * @param context
     * @param downloadId
     */
    private void openDownloadedFile(Context context, int downloadId) {
        EDownloadInfo downloadInfo = loadDownloadInfo(downloadId);
        // This falls back to the download list when the row is missing or the file cannot be
        // opened.
        if (downloadInfo == null || !SystemServiceHelper.openFile(context, new File(downloadInfo.getSave_path(), downloadInfo.getFile_name()), downloadInfo.getMime_type())) {
            openDownloadManager(context);
        }
    }

}
