/*
 * Keeps a download list screen's progress display current. An intent with a "resume" extra
 * restarts that download, both when the screen is created and when a new intent arrives. A local
 * broadcast receiver hears downloads entering or leaving the queue and passes visible ones to
 * subclass hooks. A download entering the queue also starts a background loop that posts a tick to
 * the UI thread about every 500 ms. The loop ends when onRefreshProgressIfNeeded returns true, or
 * on pause or back.
 */
package com.braranor.download.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.braranor.commontools.base.BaseActivity;
import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;

import java.util.List;

public abstract class BaseDownloadActivity extends BaseActivity {

    private  IntervalTask intervalTask;
    private StatusReceiver statusReceiver;

    /**
     * The default of -1 means no resume request, and any id from 0 up is accepted.
     */
    private void checkResumeDownloadDialog(Intent data){
        int downloadTaskId = data.getIntExtra("resume", -1);

        if (downloadTaskId >= 0) {
            DownloadManager.getInstance().resumeDownload(this, downloadTaskId);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkResumeDownloadDialog(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkResumeDownloadDialog(getIntent());
        initOnCreate();
        // The null check keeps at most one receiver registered, and onDestroy unregisters and
        // clears it.
        if (statusReceiver == null){
            statusReceiver = new StatusReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StatusReceiver.ACTION_DOWNLOAD_IN_QUEUE);
            intentFilter.addAction(StatusReceiver.ACTION_DOWNLOAD_OUT_QUEUE);
            LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);
        }
    }

    public List<EDownloadInfo> loadAllDownloadData() {
        return DownloadManager.getInstance().getVisibleDownloads();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true result means nothing needs refreshing, so the loop is started only when the first
        // refresh still reports work.
        if(!onRefreshProgressIfNeeded()){
            // Keep refreshing while progress updates are still needed
            onScheduleRefresh();
        }
    }

    @Override
    protected void onPause() {
        // Stopping here means no ticks run while the screen is in the background, and onResume
        // starts the loop again if needed.
        onAllRefreshDone();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        onAllRefreshDone();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateRunnable = null;
        if (statusReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }

    }

    private void onScheduleRefresh(){
        // A null field means no loop is running, so repeated in-queue broadcasts or resumes start
        // at most one loop.
        if (intervalTask == null){
            // The callback runs about every 500 ms. The thread pool executor runs this loop apart
            // from the queue shared with other serial AsyncTasks.
            intervalTask = new IntervalTask(500, updateRunnable);
            intervalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onAllRefreshDone(){
        if (intervalTask != null){
            // The task's flag and callback are cleared before the field is dropped, so a tick
            // already posted to the UI thread does nothing.
            intervalTask.stop();
            intervalTask = null;
        }
    }

    protected abstract void onDownloadItemInQueue(final int downloadId);
    protected abstract void onDownloadItemOutQueue(final int downloadId);


    /**
     * Subclasses return true once no download needs progress updates, which ends the loop through
     * updateRunnable.
     */
    protected abstract boolean onRefreshProgressIfNeeded();
    protected abstract void initOnCreate();


    @Override
    public
    @LayoutRes
    int getLayoutResId() {
        return getLayoutResourceId();
    }

    protected abstract int getLayoutResourceId();

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs on the UI thread from onProgressUpdate on each tick.
            if (onRefreshProgressIfNeeded()) {
                onAllRefreshDone();
            }
        }
    };

    private class StatusReceiver extends BroadcastReceiver {
        public final static String ACTION_DOWNLOAD_IN_QUEUE = "ume.download.action_download_in_queue";
        public final static String ACTION_DOWNLOAD_OUT_QUEUE = "ume.download.action_download_out_queue";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d("receiver action %s", action);
            if (ACTION_DOWNLOAD_IN_QUEUE.equals(action)){
                int downloadId = intent.getIntExtra("download_id", -1);
                // Intents without a "download_id" extra (-1) are ignored, and so are downloads
                // that are hidden, deleted or not found.
                if (downloadId >= 0 && isVisibleDownload(downloadId)) {
                    onDownloadItemInQueue(downloadId);
                    // Only entering the queue starts refreshing, and the loop ends later through
                    // onRefreshProgressIfNeeded.
                    onScheduleRefresh();
                }
            } else if (ACTION_DOWNLOAD_OUT_QUEUE.equals(action)){
                int downloadId = intent.getIntExtra("download_id", -1);
                if (downloadId >= 0 && isVisibleDownload(downloadId)) {
                    onDownloadItemOutQueue(downloadId);
                }
            }
        }

        private boolean isVisibleDownload(long downloadId){
            EDownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfoDao().load(downloadId);
            // The int id is widened to long for the lookup, and a null record counts as not
            // visible.
            return downloadInfo != null && !downloadInfo.getIs_hide_from_list() && !downloadInfo.isDeleted();
        }
    }

    // Runs the callback on the UI thread at a fixed interval until stopped
    private class IntervalTask extends AsyncTask {
        private boolean stopped;
        private long interval;
        private Runnable callback;

        public IntervalTask(long interval, Runnable callback) {
            this.interval = interval;
            this.callback = callback;
            stopped = false;
        }

        public void stop(){
            stopped = true;
            // cancel(false) leaves the sleeping thread alone, so the loop ends after its current
            // sleep, when it next reads stopped.
            cancel(false);
            callback = null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            stopped = false;
            while(!stopped){
                // Each pass posts one tick and then sleeps for interval ms, so 500 gives about two
                // ticks a second. An interrupt is printed and the loop goes on.
                publishProgress(0);
                try {
                    Thread.sleep(interval);
                }catch (InterruptedException ex){
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Ticks queued before stop() are dropped here.
            if (!stopped && callback != null){
                callback.run();
            }
        }
    }
}
