/*
 * Runs one background thread that polls the download table once a second. It starts DownloadWorker
 * transfers while permits allow and takes rows out of its in-memory queue once they are deleted or
 * offline. The concurrency limit comes from the download_task preference, clamped to 1..6 and kept
 * current by a preference listener. The rows are the state shared with DownloadManager, which
 * changes statuses and starts this service, and the loop reacts on its next pass. The service
 * stops itself when its queue is empty, and onDestroy purges soft-deleted rows and pauses rows
 * still running.
 */
package com.braranor.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.orhanobut.logger.Logger;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.dao.EDownloadInfoDao;
import com.braranor.download.notify.DownloadReceiver;
import com.braranor.download.util.SystemServiceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
    private QueueThread queueThread;
    /**
     * -1 means not read yet. It is volatile because the preference listener writes it on the main
     * thread while the queue thread reads it.
     */
    private volatile int maxTaskCount = -1;
    /**
     * Set in onDestroy; the loop checks it on each pass and before each row.
     */
    private boolean stopped = false;

    @Override
    public void onCreate() {
        super.onCreate();
        startQueueThread();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startQueueThread();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the loop.
        return START_STICKY;
    }

    private int getMaxTaskCount() {
        if (maxTaskCount < 0) {
            SharedPreferences pref = getSharedPreferences("ume_settings", Context.MODE_PRIVATE);
            // Clamped to 1..6 with a default of 3, so a stored 0 becomes 1 and 10 becomes 6. The
            // listener is registered only on this first read.
            maxTaskCount = Math.min(Math.max(pref.getInt("download_task", 3), 1), 6);
            pref.registerOnSharedPreferenceChangeListener(this);
        }
        return maxTaskCount;
    }

    /**
     * synchronized so onCreate and onStartCommand cannot start two loops; once the field is set,
     * later calls do nothing.
     */
    private synchronized void startQueueThread() {
        if (queueThread == null) {
            queueThread = new QueueThread();
            queueThread.start();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        if ("download_task".equals(key)) {
            maxTaskCount = Math.min(Math.max(pref.getInt("download_task", 3), 1), 6);
            Logger.d("download task count adjust to %d ", maxTaskCount);
        }
    }

    class QueueThread extends Thread {

        @Override
        public void run() {
            try {
                runDownloadQueue();
            } catch (Exception e) {
                // An exception ends the loop and is only printed; queueThread is not cleared, so
                // startQueueThread does not replace it.
                e.printStackTrace();
            }
        }
    }

    private void runDownloadQueue() {
        // Keyed by download id. Holds the rows this loop has enqueued, so it can tell which
        // deleted or offline rows it must dequeue and announce.
        SparseArray<EDownloadInfo> queuedDownloads = new SparseArray<>();

        // Permits start at the limit and are spent as workers start.
        AtomicInteger queuePermits = new AtomicInteger(getMaxTaskCount());
        Logger.d("download queue start loop ", new Object[0]);

        while (!stopped) {
            List<EDownloadInfo> downloadInfos = DownloadManager.getInstance().getDownloadInfoDao().loadAll();
            // Counts rows holding a download token in this fresh read of the table.
            int downloadTokens = 0;
            for (EDownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.hasDownloadToken()) {
                    ++downloadTokens;
                }
            }
            // refill permits when fewer downloads hold a token than allowed
            if (downloadTokens - getMaxTaskCount() < 0 && queuePermits.get() <= 0) {
                // Tops permits up to the limit minus current holders, only once they have run out.
                // For example, limit 3, one holder and 0 permits gives 2.
                queuePermits.addAndGet(getMaxTaskCount() - downloadTokens);
            }

            for (EDownloadInfo downloadInfo : downloadInfos) {
                if (stopped) {
                    return;
                }

                // Deleted or offline rows are handled only if this loop queued them; all others
                // are passed over.
                if (downloadInfo.isDeleted() || DownloadConstants.isOfflineState(downloadInfo.getCurrent_status())) {
                    EDownloadInfo match = queuedDownloads.get(downloadInfo.getDownloadId());
                    if (match != null) {
                        Logger.d("stoped downloadInfos with " + match.getFile_name(), new Object[0]);

                        // The token is handed back and a permit returned, but permits are never
                        // raised past the limit.
                        if (downloadInfo.hasDownloadToken()) {
                            downloadInfo.removeDownloadToken();
                            updateDownloadInfo(downloadInfo);
                            if (queuePermits.get() - getMaxTaskCount() < 0) {
                                queuePermits.incrementAndGet();
                            }
                        }
                        queuedDownloads.remove(match.getDownloadId());
                        Intent broadIntent = new Intent("ume.download.action_download_out_queue");
                        broadIntent.putExtra("download_id", downloadInfo.getDownloadId());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(broadIntent);
                        // A row that is not deleted and is accepted by prepareRetry is sent to
                        // DownloadReceiver as a retry. Otherwise the saved file's path is
                        // broadcast for media scanning.
                        if (!downloadInfo.isDeleted() && prepareRetry(downloadInfo.getDownloadId())) {
                            Intent retryIntent = new Intent("ume.download.action_retry");
                            retryIntent.setClassName(this.getPackageName(), DownloadReceiver.class.getName());
                            retryIntent.putExtra("download_id", downloadInfo.getDownloadId());
                            sendBroadcast(retryIntent);
                        } else {
                            File file = new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                    }
                } else {
                    // Rows that DownloadConstants.isSuccess accepts move to 101, are recorded in
                    // the queue and are announced by local broadcast.
                    if (DownloadConstants.isSuccess(downloadInfo.getCurrent_status())) {
                        downloadInfo.setCurrent_status(101);
                        updateDownloadInfo(downloadInfo);
                        queuedDownloads.put(downloadInfo.getDownloadId(), downloadInfo);
                        Intent queuIntent = new Intent("ume.download.action_download_in_queue");
                        queuIntent.putExtra("download_id", downloadInfo.getDownloadId());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(queuIntent);
                        Logger.d("enqueue downloadInfo about " + downloadInfo.getFile_name(), new Object[0]);
                    }

                    if (DownloadConstants.isPending(downloadInfo.getCurrent_status())) {
                        // A pending row starts only while a permit is left and holders are below
                        // the limit. The local count is raised so later rows in the same pass see
                        // the new holder.
                        if (queuePermits.get() > 0 && downloadTokens - getMaxTaskCount() < 0) {
                            queuePermits.getAndDecrement();
                            downloadInfo.grantDownloadToken();
                            // 130 is the status pauseRunningDownloads looks for on shutdown.
                            downloadInfo.setCurrent_status(130);
                            downloadInfo.setIs_notification_shown(true);
                            updateDownloadInfo(downloadInfo);
                            DownloadWorker worker = new DownloadWorker(downloadInfo);
                            worker.start(this, DownloadManager.getInstance().getNotificationHelper());
                            ++downloadTokens;
                            Logger.d("run downloadInfo about %s, with total %d", downloadInfo.getFile_name(), downloadTokens);
                        }
                    }
                }
            }
            // Checked after each pass; stopSelf leads to onDestroy, which sets stopped so the loop
            // exits.
            if (queuedDownloads.size() <= 0) {
                stopSelf();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    void updateDownloadInfo(EDownloadInfo downloadInfo) {
        DownloadManager.getInstance().getDownloadInfoDao().update(downloadInfo);
    }

    private boolean prepareRetry(long downloadId) {
        boolean queuedRetry = false;

        EDownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoDao().load(downloadId);
        if (downloadInfo != null && DownloadConstants.isWaitingNetwork(downloadInfo.getCurrent_status())) {
            downloadInfo.setCurrent_status(107);
            updateDownloadInfo(downloadInfo);
            queuedRetry = true;
        }

        return queuedRetry;
    }

    /**
     * Holds a partial wake lock while sleeping delay milliseconds on the calling thread, then
     * sends the retry broadcast to DownloadReceiver and releases the lock.
     */
    private void scheduleRetry(int downloadId, long delay) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "service");
        wl.acquire();

        Logger.d("retry schedule with delay of " + delay, new Object[0]);

        try {
            Thread.sleep(delay);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Intent retryIntent = new Intent("ume.download.action_retry");
        retryIntent.setClassName(this.getPackageName(), DownloadReceiver.class.getName());
        retryIntent.putExtra("download_id", downloadId);
        sendBroadcast(retryIntent);

        if (wl != null) {
            wl.release();
        }
    }

    private void deleteMarkedDownloads() {
        List<EDownloadInfo> nodes = DownloadManager.getInstance().getDownloadInfoDao().queryBuilder()
                .where(EDownloadInfoDao.Properties.Is_deleted.eq(true)).build().list();
        // Hard-deletes every soft-deleted row in one transaction.
        DownloadManager.getInstance().getDownloadInfoDao().deleteInTx(nodes);
    }

    private void pauseRunningDownloads() {
        List<EDownloadInfo> nodes = DownloadManager.getInstance().getDownloadInfoDao()
                .queryBuilder()
                .where(EDownloadInfoDao.Properties.Current_status.eq(130))
                .build().list();

        List<Integer> removeIds = new ArrayList<>();
        for (EDownloadInfo node : nodes) {
            // Each row at status 130 loses its token and goes to 120 (PAUSED); all are written in
            // one transaction before any notification is cancelled.
            node.removeDownloadToken();

            if (node.getIs_notification_shown()) {
                node.setIs_notification_shown(false);
                removeIds.add(node.getDownloadId());
            }
            node.setCurrent_status(120);
        }
        DownloadManager.getInstance().getDownloadInfoDao().updateInTx(nodes);

        for (int removeId : removeIds) {
            SystemServiceHelper.getNotificationManager(this).cancel(removeId);
            DownloadManager.getInstance().getNotificationHelper().remove(removeId);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Set first so the loop stops at its next check while rows are purged and paused.
            stopped = true;
            deleteMarkedDownloads();
            pauseRunningDownloads();
            // Balances the registration made in getMaxTaskCount.
            getSharedPreferences("ume_settings", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers start the service with startService instead.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
