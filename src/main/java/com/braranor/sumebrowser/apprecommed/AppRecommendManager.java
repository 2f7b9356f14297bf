/*
 * Runs the trial-and-reward flow for recommended apps. Each app row stored through AppDBInfoDao
 * carries a taskId status: 0 before anything starts, 1 once a download starts, 2 when the file is
 * complete, 3 after install, 4 after enough foreground time, 5 when the reward is granted and 6
 * when the daily task is reported. Statuses can also fall back to 0. getInstance and then init
 * must run before the other calls, because init opens the DAO, registers the download-queue and
 * package-install receivers, and fills appList on a background thread. A HandlerThread polls
 * download progress every 500 ms and the opened app's foreground time every 10 s. Listener updates
 * reach the main thread through uiHandler. The reward request and the task report run off the main
 * thread, guarded by isRewardInProgress and a one-permit semaphore.
 */
package com.braranor.sumebrowser.apprecommed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.ixvirex.ume.baassdk.model.UMeUser;
import com.orhanobut.logger.Logger;
import com.braranor.configcenter.util.DeviceUtil;
import com.braranor.download.DownloadManager;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.dao.AppDBInfoDao;
import com.braranor.sumebrowser.dao.AppDaoMaster;
import com.braranor.sumebrowser.dao.AppDaoSession;
import com.braranor.commontools.view.ToastHelper;
import com.braranor.sumebrowser.request.RequestDelegate;
import com.braranor.sumebrowser.request.module.RewardAppBody;
import com.braranor.sumebrowser.request.module.comment.CommentsTools;
import com.braranor.sumebrowser.request.response.AppInfoListResponse;
import com.braranor.sumebrowser.request.response.AppRewardResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The inherited getToken, getRandomStr and getTime supply the token, random and time fields of the
 * reward request body.
 */
public class AppRecommendManager extends CommentsTools
{
    private static final String TAG = "appRecommed";

    /**
     * Application context from the first getInstance call, used for toasts, package lookups and
     * starting activities, which is why launch and install intents add FLAG_ACTIVITY_NEW_TASK.
     * ReportTaskRunnable and ReportTaskCallback read it directly.
     */
    Context context;
    private Activity activity;

    /**
     * onDataChange, onDownloadProgressChange and the reward callbacks arrive through uiHandler on
     * the main thread. onAppStatusChanged is called directly on whatever thread runs
     * onActivityResume or onAppInstalledOrReplaced.
     */
    public interface AppStatusListener
    {
        void onDataChange(List<AppRecommendInfo> infos);
        void onDownloadProgressChange(List<AppRecommendInfo> infos);
        void onAppStatusChanged(String packName);
        void onAppGetRewardBegin(AppRecommendInfo info);
        void onAppGetRewardEnd(AppRecommendInfo info, boolean success);
    }

    private static AppRecommendManager instance;
    /**
     * In-memory rows shown to the listener, sorted by compareApps. It is replaced by init and by
     * each recommend load, and a row is removed once setAppStatus moves it to status 5.
     */
    private List<AppRecommendInfo> appList;
    private AppDBInfoDao appDao;
    private AppDaoSession daoSession;
    /**
     * Only one listener is held: setStatusListener replaces it and detachListener clears it.
     */
    private AppStatusListener listener;
    private static final int LOADER_RECOMMEND_ID = 1;
    /**
     * Blocks a second recommend fetch until the running loader delivers its result.
     */
    private boolean isLoading = false;

    /**
     * Shares the value 2 with the progress-poll message, so detachListener's
     * removeMessages(LOADER_REWARD_ID) also drops a queued progress poll.
     */
    private static final int LOADER_REWARD_ID = 2;
    private static final int MSG_DATA_CHANGED = 3;
    private static final int MSG_DOWNLOAD_PROGRESS = 4;
    private static final int MSG_REPORT_TASK = 5;
    private static final int MSG_POLL_OPEN = 6;

    private static final int MSG_REWARD_START = 7;
    private static final int MSG_REWARD_FINISH = 8;
    /**
     * Both are created lazily by startProgressPolling and discarded by detachListener, so every
     * other use checks handler for null first.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Moves every listener update onto the main looper, whichever thread produced it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // setAppStatus sends a single row here, while the progress poll sends a list of
                // running downloads; both reach the listener as a list.
                case MSG_DOWNLOAD_PROGRESS:
                    if (listener != null)
                    {
                        if (msg.obj instanceof AppRecommendInfo)
                        {
                            List<AppRecommendInfo> progressApps = new ArrayList<AppRecommendInfo>();
                            progressApps.add((AppRecommendInfo) msg.obj);
                            listener.onDownloadProgressChange(progressApps);
                        }
                        else if (msg.obj instanceof List)
                        {
                            listener.onDownloadProgressChange((List<AppRecommendInfo>) msg.obj);
                        }
                    }
                    break;
                case MSG_DATA_CHANGED:
                    if (listener != null)
                    {
                        if (appList != null)
                        {
                            // The listener gets a shallow copy, so later removals from appList do
                            // not change a list it still holds. The cast works because
                            // getAvailableApps builds an ArrayList.
                            List<AppRecommendInfo> infos = (List<AppRecommendInfo>) ((ArrayList) appList).clone();
                            listener.onDataChange(infos);
                        }
                    }
                    break;
                case MSG_REPORT_TASK:
                    // Finds rows stuck at status 5, rewarded but not yet reported. Only the first
                    // one is handed to reportTaskCompleted, because the semaphore admits one
                    // report at a time anyway.
                    List<AppRecommendInfo> reportApps = appDao.queryBuilder().where(AppDBInfoDao.Properties.TaskId.eq(AppStatus.STATUS_5)).build().list();
                    if (reportApps != null && !reportApps.isEmpty())
                    {
                        for (AppRecommendInfo appInfo : reportApps)
                        {
                            if (appInfo.getTaskId() == AppStatus.STATUS_5)
                            {
                                reportTaskCompleted(appInfo);
                                break;
                            }
                        }
                    }
                    break;
                case MSG_REWARD_START:
                    if (listener != null && msg.obj instanceof AppRecommendInfo)
                    {
                        listener.onAppGetRewardBegin((AppRecommendInfo) msg.obj);
                    }
                    break;
                case MSG_REWARD_FINISH:
                    if (listener != null && msg.obj instanceof AppRecommendInfo)
                    {
                        // sendStatusMessage sets arg1 to 1 only when the row reached status 5, and
                        // to 0 otherwise.
                        if (msg.arg1 == 0 || msg.arg1 == 1)
                        {
                            listener.onAppGetRewardEnd((AppRecommendInfo) msg.obj, msg.arg1 == 1);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Set once a reward loader starts and cleared in its completion, so taps on the reward button
     * in between are ignored.
     */
    private boolean isRewardInProgress = false;

    /**
     * this.context is always null here, so the application context of the first caller is kept.
     * activity is set only if that first context was an Activity.
     */
    private AppRecommendManager(Context context)
    {
        if (this.context == null)
        {
            this.context = context.getApplicationContext();
        }
        if (context instanceof Activity)
        {
            this.activity = (Activity) context;
        }
    }

    /**
     * Lazy singleton: any context passed after the first call is ignored.
     */
    public static AppRecommendManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppRecommendManager(context);
        }
        return instance;
    }

    public void init(Context context)
    {
        // The writable database and the DAO session opened here stay in use for the manager's
        // lifetime; appDao is null until this runs.
        SQLiteOpenHelper helper = new AppDaoMaster.DropAllOpenHelper(context, "liaoduo_data_db");
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new AppDaoMaster(db).newSessionDefault();
        appDao = daoSession.getAppDBInfoDao();
        // The receivers are registered only once. Calling init again reopens the database and
        // reloads the list, but adds no second receiver.
        if (downloadReceiver == null)
        {
            downloadReceiver = new DownloadQueueReceiver();
            IntentFilter myfilter = new IntentFilter();
            myfilter.addAction("ume.download.action_download_in_queue");
            myfilter.addAction("ume.download.action_download_out_queue");
            LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, myfilter);
        }
        if (installReceiver == null)
        {
            installReceiver = new AppInstallReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addDataScheme("package");
            // ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REPLACED only match an IntentFilter that
            // declares the "package" data scheme. The application context keeps the receiver
            // independent of any activity.
            context.getApplicationContext().registerReceiver(installReceiver, intentFilter);
        }
        // Database queries and package-manager lookups run off the caller's thread. appList stays
        // null, and getPendingApps returns empty, until this finishes.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                appList = getAvailableApps();
                refreshDownloadStatus();
            }
        }).start();
    }

    private class DownloadQueueReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Logger.d("receiver action %s", action);
            if ("ume.download.action_download_in_queue".equals(action))
            {
                // A missing extra yields -1 and is ignored.
                int downloadId = intent.getIntExtra("download_id", -1);
                if (downloadId >= 0)
                {
                    // Polling stops on its own when no download is running, so each queue change
                    // starts it again.
                    startProgressPolling();
                }
            }
            else if ("ume.download.action_download_out_queue".equals(action))
            {
                int downloadId = intent.getIntExtra("download_id", -1);
                if (downloadId >= 0)
                {
                    startProgressPolling();
                }
            }
        }
    }

    /** An installed or replaced package may be a recommended app that was being installed. */
    private class AppInstallReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getData() != null)
            {
                onAppInstalledOrReplaced(intent.getData().getSchemeSpecificPart());
            }
        }
    }

    private DownloadQueueReceiver downloadReceiver;
    private AppInstallReceiver installReceiver;

    /**
     * 0 means no foreground time is being counted. Otherwise it holds the start of the interval
     * not yet added to the opened app's time.
     */
    private long openStartTime = 0;
    /**
     * The activity that launched the tracked app. Polling reschedules itself only while this is
     * non-null, and onActivityResume clears it.
     */
    private Activity openedActivity = null;
    private AppRecommendInfo openedAppInfo = null;

    public void onActivityResume(Activity activity)
    {
        // No polling handler exists before startProgressPolling or after detachListener.
        if (handler != null)
        {
            // The user is back in this app, so the foreground poll stops; the rest of the interval
            // is measured below.
            handler.removeMessages(MSG_POLL_OPEN);
        }
        // Time is added only when the activity that launched the app resumes and counting is still
        // active. openStartTime is 0 once a poll finds the app no longer on top.
        if (openedActivity != null && openedActivity == activity && openStartTime > 0 && openedAppInfo != null)
        {
            long devTime = System.currentTimeMillis() - openStartTime;
            // Example: 20000 ms stored plus 15000 ms elapsed gives 35000 ms, that is 35 s, which
            // meets a duration of 30 and moves the row to status 4.
            long activeTime = openedAppInfo.getTime() + devTime;
            Log.i(TAG, "onAppActivityResume devTime :" + devTime + " OopenTime :" + openedAppInfo.getTime());
            openedAppInfo.setTime(activeTime);
            long activeTimeInSeconds = activeTime / 1000;
            if (activeTimeInSeconds >= openedAppInfo.getDuration())
            {
                openedAppInfo.setTaskId(4);
                Log.i(TAG, openedAppInfo.getPackageName() + " has opened enough time ");

                if (listener != null)
                {
                    listener.onAppStatusChanged(openedAppInfo.getPackageName());
                }
            }
            // The row is saved even below the threshold, so the accumulated time carries over to
            // the next launch.
            appDao.update(openedAppInfo);
            openedActivity = null;
            openStartTime = 0;
        }

    }


    /**
     * Runs on the polling thread every 10 s while an app launched by openApp is tracked.
     */
    private void checkOpenedAppAtTop()
    {
        if (openStartTime > 0)
        {
            if (openedAppInfo != null)
            {
                boolean isRunningAtTop = isAppRunningAtTop(openedAppInfo.getPackageName());
                if (!isRunningAtTop)
                {
                    // Process importance is a second check when the top task does not match the
                    // package.
                    isRunningAtTop = isAppForeground(context, openedAppInfo.getPackageName());
                }
                if (isRunningAtTop)
                {
                    long lastTime = System.currentTimeMillis() - openStartTime;
                    long activeTime = openedAppInfo.getTime() + lastTime;
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    Log.i(TAG, "checkOPenActivityisAtTop lastTime :" + lastTime + " OpenTime :" + openedAppInfo.getTime());
                    openedAppInfo.setTime(activeTime);
                    long activeTimeInSeconds = activeTime / 1000;
                    if (activeTimeInSeconds >= openedAppInfo.getDuration())
                    {
                        openedAppInfo.setTaskId(4);
                        Log.i(TAG, openedAppInfo.getPackageName() + " has opened enough time ");
                    }
                    appDao.update(openedAppInfo);
                    // The baseline moves to now, so the next poll adds only its own interval.
                    // Example: polls at 10 s and 20 s each add about 10000 ms.
                    openStartTime = System.currentTimeMillis();
                }
                else
                {
                    // Stops counting: later polls and onActivityResume add nothing until openApp
                    // sets a new start time.
                    openStartTime = 0;
                }
            }
        }
    }

    private boolean isAppRunningAtTop(String pkgToCheck)
    {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is asked for, and its top activity's package is compared with
        // pkgToCheck.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos == null)
        {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        if (runningTaskInfo == null)
        {
            return false;
        }
        Log.i(TAG, "isAppRunningAtTop :" + runningTaskInfo.topActivity.getPackageName() + " dest :" + pkgToCheck);
        isRunning = (runningTaskInfo.topActivity.getPackageName().equals(pkgToCheck));
        return isRunning;
    }

    /** Apps further along in their trial (higher taskId) come first. */
    static int compareApps(AppRecommendInfo first, AppRecommendInfo second)
    {
        // Sorts by descending taskId. For example, compareApps(row with taskId 1, row with taskId
        // 3) returns 2, so the status-3 row comes first.
        return second.getTaskId() - first.getTaskId();
    }

    /**
     * Returns true only when a running process named exactly as the package has
     * IMPORTANCE_FOREGROUND.
     */
    private static boolean isAppForeground(Context context, String appPackageName)
    {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (null != appProcesses)
        {
            for (ActivityManager.RunningAppProcessInfo app : appProcesses)
            {
                if (app.processName.equals(appPackageName) && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    Log.i(TAG, "isAppForeground true for " + appPackageName);
                    return true;
                }
            }
            // Only for logging; any exception from reading the first process entry is swallowed.
            try
            {
                Log.i(TAG, "isAppForeground false for " + appPackageName + " top is :" + appProcesses.get(0).pkgList[0]);
            }
            catch (Exception e)
            {

            }
        }
        return false;
    }

    /**
     * Attaching a listener also starts the progress poll, so a screen opened mid-download sees
     * progress right away.
     */
    public void setStatusListener(AppStatusListener listener)
    {
        this.listener = listener;
        startProgressPolling();
    }

    /**
     * Clears whatever listener is set, not only the one passed in, and stops foreground counting.
     */
    public void detachListener(AppStatusListener listener)
    {
        this.listener = null;
        openStartTime = 0;
        if (handler != null)
        {
            handler.removeMessages(LOADER_RECOMMEND_ID);
            handler.removeMessages(LOADER_REWARD_ID);
            // Quitting the looper ends the HandlerThread. The next startProgressPolling builds a
            // new thread and handler.
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Refreshes the progress and download state of every status-1 row from the download records.
     * The result holds only the rows whose download is running (130), or is null when no row is at
     * status 1.
     */
    private List<AppRecommendInfo> getDownloadedApps()
    {
        List<AppRecommendInfo> downloadingList = getPendingApps();
        List<AppRecommendInfo> hasChangedList = null;
        if (!downloadingList.isEmpty())
        {
            hasChangedList = new ArrayList<>();
            for (AppRecommendInfo appInfo : downloadingList)
            {
                List<EDownloadInfo> downloadInfos = DownloadManager.getInstance().findByLinkUrl(appInfo.getUrl());
                if (downloadInfos.isEmpty())
                {
                    // No download record is left for the URL, so the row goes back to status 0 and
                    // shows the start button again.
                    setAppStatus(appInfo, 0);
                    appInfo.setSubOrder(0);
                    continue;
                }
                EDownloadInfo downloadInfo = downloadInfos.get(0);
                // 160: download finished
                if (downloadInfo.getCurrent_status() == 160)
                {
                    File file = new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());
                    // A finished record whose file is gone also resets the row to 0.
                    if (!file.exists())
                    {
                        setAppStatus(appInfo, 0);
                        appInfo.setSubOrder(0);

                    }
                    else
                    {
                        // Percent done is current bytes over total bytes. For example, 512 of 2048
                        // bytes gives 25.0, stored as 25.
                        appInfo.setSubOrder((int) (downloadInfo.getCurrentProgress() * 100.0f / downloadInfo.getTotal_bytes()));
                        setAppStatus(appInfo, AppStatus.STATUS_2);
                    }
                    // The icon field holds the download state code, which getButtonText and
                    // performButtonClick read.
                    appInfo.setIcon(160);
                }
                else
                {
                    appInfo.setSubOrder((int) (downloadInfo.getCurrentProgress() * 100.0f / downloadInfo.getTotal_bytes()));
                    appInfo.setIcon(downloadInfo.getCurrent_status());
                }
                // 130: download running
                if (appInfo.getIcon() == 130)
                {
                    hasChangedList.add(appInfo);
                }
            }
        }
        return hasChangedList;
    }

    /**
     * Creates the polling thread on first use, then queues an immediate progress check.
     */
    private void startProgressPolling()
    {
        if (handler == null)
        {
            handlerThread = new HandlerThread("pp");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case MSG_POLL_OPEN:
                            checkOpenedAppAtTop();
                            // Clears duplicates so only one foreground poll is queued.
                            // Rescheduling stops once onActivityResume clears openedActivity.
                            handler.removeMessages(MSG_POLL_OPEN);
                            if (openedActivity != null)
                            {
                                handler.sendEmptyMessageDelayed(MSG_POLL_OPEN, 10 * 1000);
                            }
                            break;
                        case 2:
                            List<AppRecommendInfo> changedList = getDownloadedApps();
                            // Clears any duplicate poll queued by downloadApp or a receiver, so at
                            // most one stays pending.
                            removeMessages(2);
                            if (changedList != null && !changedList.isEmpty())
                            {
                                Message progressMsg = new Message();
                                progressMsg.what = MSG_DOWNLOAD_PROGRESS;
                                progressMsg.obj = changedList;
                                uiHandler.sendMessage(progressMsg);
                                // Polls again only while some download is still running; otherwise
                                // the loop ends until something restarts it.
                                sendEmptyMessageDelayed(2, 500);
                            }
                            break;
                    }
                }
            };
        }
        handler.sendEmptyMessage(2);
    }


    public void onAppInstalledOrReplaced(String packageName)
    {
        Log.i(TAG, "onAppInstallOReplace  :" + packageName);
        // A package that cannot be looked up gives null, and nothing changes.
        PackageInfo packageInfo = getPackageInfo2(context, packageName);
        if (packageInfo != null)
        {
            List<AppRecommendInfo> appDbInfos = queryAppsByPackage(packageInfo.packageName);
            if (!appDbInfos.isEmpty())
            {
                AppRecommendInfo appInfo = appDbInfos.get(0);
                int taskId = appInfo.getTaskId();
                // Only a row at status 2, downloaded through this flow, moves to status 3. Rows at
                // other statuses are left alone.
                if (taskId < AppStatus.STATUS_3 && taskId >= AppStatus.STATUS_2)
                {
                    setAppStatus(appInfo, AppStatus.STATUS_3);
                    if (listener != null)
                    {
                        listener.onAppStatusChanged(packageName);
                    }
                }
            }
        }
    }

    public List<AppRecommendInfo> queryAppsByPackage(String pkgName)
    {
        // May return several rows. Callers use the first one.
        return appDao.queryBuilder().where(AppDBInfoDao.Properties.PackageName.eq(pkgName)).build().list();
    }

    public List<AppRecommendInfo> queryAllApps()
    {
        // Every row below status 5, so rewarded and reported apps drop out of the list.
        return appDao.queryBuilder().where(AppDBInfoDao.Properties.TaskId.lt(AppStatus.STATUS_5)).build().list();
    }

    public List<AppRecommendInfo> queryUnfinishedApps()
    {
        // Rows never started (status below 1) that have no recorded open time. These are the only
        // rows insertOrUpdateApps may delete.
        return appDao.queryBuilder().where(AppDBInfoDao.Properties.TaskId.lt(AppStatus.STATUS_1), AppDBInfoDao.Properties.Time.le(0)).build().list();
    }

    /**
     * Filters the in-memory list, not the database, for rows at status 1. It returns an empty list
     * when appList is null or empty.
     */
    public List<AppRecommendInfo> getPendingApps()
    {

        List<AppRecommendInfo> recommendAppList = new ArrayList<>();
        if (appList != null && !appList.isEmpty())
        {
            for (AppRecommendInfo appInfo : appList)
            {
                if (appInfo.getTaskId() == 1)
                {
                    recommendAppList.add(appInfo);
                }
            }
        }
        return recommendAppList;
    }

    /**
     * Returns null when the package is not installed; the error is only logged.
     */
    public PackageInfo getPackageInfo2(Context context, String pkgName)
    {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try
        {
            packageInfo = packageManager.getPackageInfo(pkgName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "getPackageInfo for " + pkgName + " with error :" + e);
        }
        return packageInfo;
    }

    /**
     * Reads the package and its activities from an APK file without installing it.
     */
    public PackageInfo getArchivePackageInfo(Context context, String filePath)
    {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

        return packageInfo;
    }

    public void loadRecommendApps(final Context context)
    {
        // While a fetch is running, further calls return without starting another.
        if (!isLoading)
        {
            AsyncTaskLoader<List<AppRecommendInfo>> appLoader = new AsyncTaskLoader<List<AppRecommendInfo>>(context)
            {

                @Override
                public List<AppRecommendInfo> loadInBackground()
                {
                    return loadApps();
                }

                public List<AppRecommendInfo> loadApps()
                {
                    List<AppRecommendInfo> list = null;
                    Call<AppInfoListResponse> appResponse = RequestDelegate.getInstance().getRequestClient().getRecommendAppList(getDeviceId(), 0, 200);
                    try
                    {
                        Response<AppInfoListResponse> response = appResponse.execute();
                        Log.i(TAG, "loadAppData response :" + response);
                        if (response != null)
                        {
                            if (response.isSuccessful())
                            {
                                AppInfoListResponse content = response.body();
                                if (content != null)
                                {
                                    List<AppInfo> infos = content.getAppList();
                                    if (infos != null && infos.size() > 0)
                                    {
                                        Log.i(TAG, "loadAppData infos :" + infos.size());
                                        // The server list is merged into the database before the
                                        // list is read back, so local progress and new entries are
                                        // combined.
                                        insertOrUpdateApps(infos);
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Network or parse failures are only logged; the stored rows are still
                        // returned below.
                        Log.e(TAG, "loadAppData with error :" + e);
                    }
                    // Always rebuilt from the database, so the UI shows stored rows even when the
                    // fetch failed.
                    list = getAvailableApps();
                    return list;
                }
            };

            appLoader.registerListener(LOADER_RECOMMEND_ID, new Loader.OnLoadCompleteListener<List<AppRecommendInfo>>()
            {
                @Override
                public void onLoadComplete(Loader<List<AppRecommendInfo>> loader, List<AppRecommendInfo> data)
                {
                    deliverApps(loader, data);
                }

                public void deliverApps(Loader<List<AppRecommendInfo>> loader, List<AppRecommendInfo> apps)
                {
                    isLoading = false;
                    // This runs on the main thread, so appList is swapped there and then the
                    // listener gets a copy through MSG_DATA_CHANGED.
                    appList = apps;
                    uiHandler.sendEmptyMessage(MSG_DATA_CHANGED);
                    if (apps != null && apps.size() > 0)
                    {
                        // A non-empty list triggers a report attempt for any row left at status 5
                        // by an earlier session.
                        uiHandler.sendEmptyMessage(MSG_REPORT_TASK);
                    }
                }
            });

            appLoader.forceLoad();
            // The flag is set after forceLoad, and the completion that clears it is delivered
            // later on the main thread.
            isLoading = true;
        }
    }

    /**
     * Runs once at init. A download still recorded as running (130) is saved as paused (120), so
     * its row offers resume and performButtonClick resumes it instead of restarting.
     */
    private void refreshDownloadStatus()
    {
        List<AppRecommendInfo> downloadingList = getPendingApps();
        if (!downloadingList.isEmpty())
        {
            for (AppRecommendInfo appInfo : downloadingList)
            {
                List<EDownloadInfo> downloadInfos = DownloadManager.getInstance().findByLinkUrl(appInfo.getUrl());
                if (downloadInfos.isEmpty())
                {
                    setAppStatus(appInfo, 0);
                    appInfo.setSubOrder(0);
                    continue;
                }
                EDownloadInfo downloadInfo = downloadInfos.get(0);
                // a download left running is marked paused (120)
                if (downloadInfo.getCurrent_status() == 130)
                {
                    downloadInfo.setCurrent_status(120);
                    DownloadManager.getInstance().getDownloadInfoDao().update(downloadInfo);
                    appInfo.setIcon(120);
                }
                else
                {
                    appInfo.setIcon(downloadInfo.getCurrent_status());

                }
            }
        }
    }

    /**
     * Shows apps the user does not already have, plus installed ones that reached status 3 or more
     * through this flow. An app installed independently and still below status 3 is hidden.
     */
    private List<AppRecommendInfo> getAvailableApps()
    {
        List<AppRecommendInfo> appsFromAppDao = queryAllApps();
        List<AppRecommendInfo> infos = new ArrayList<>();
        if (appsFromAppDao != null && !appsFromAppDao.isEmpty())
        {
            for (AppRecommendInfo appInfo : appsFromAppDao)
            {
                if (!isAppInstalled(appInfo) || appInfo.getTaskId() >= AppStatus.STATUS_3)
                {
                    infos.add(appInfo);
                }
            }
        }
        // appsFromAppDao must be non-null here, since its size is read without a check.
        Log.i(TAG, "getAvailListFromAppDao size = " + appsFromAppDao.size() +
                " uninstalled app size = " + infos.size());
        Collections.sort(infos, AppRecommendManager::compareApps);
        return infos;
    }


    public String getDeviceId()
    {
        return DeviceUtil.getDeviceToken(context);
    }

    private void requestReward(final Context context, final AppRecommendInfo app)
    {
        // A second tap while a request is in flight does nothing.
        if (!isRewardInProgress)
        {
            final UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
            if (user == null)
            {
                // Without a logged-in user no request is made and no reward callbacks fire.
                ToastHelper.showToast(this.context, "请登录后重试！");
                return;
            }
            ToastHelper.showToast(this.context, "领取奖励中，请稍候");
            // Tells the listener the request has begun before the network call starts.
            sendStatusMessage(app, MSG_REWARD_START);
            AsyncTaskLoader<AppRewardResponse> rewardLoader = new AsyncTaskLoader<AppRewardResponse>(context)
            {
                @Override
                public AppRewardResponse loadInBackground()
                {
                    return loadReward();
                }

                public AppRewardResponse loadReward()
                {
                    AppRewardResponse rewardResponse = null;
                    RewardAppBody body = new RewardAppBody();
                    body.setApp_id(app.getExtraText1());
                    body.setDid(getDeviceId());
                    body.setPackage_name(app.getPackageName());
                    body.setToken(getToken());
                    body.set_r(getRandomStr());
                    body.set_t(getTime());
                    body.setUserId(user.getObjectId());
                    Call<AppRewardResponse> appResponse = RequestDelegate.getInstance().getRequestClient().rewardApp(body);
                    try
                    {
                        Response<AppRewardResponse> response = appResponse.execute();

                        Log.i(TAG, "rewardApp response:" + response.toString());
                        if (response != null && response.isSuccessful())
                        {
                            rewardResponse = response.body();
                        }
                    }
                    catch (Exception e)
                    {

                    }
                    // null covers every failure: an unsuccessful response, an exception, or an
                    // empty body.
                    return rewardResponse;
                }
            };

            rewardLoader.registerListener(LOADER_REWARD_ID, new Loader.OnLoadCompleteListener<AppRewardResponse>()
            {
                @Override
                public void onLoadComplete(Loader<AppRewardResponse> loader, AppRewardResponse data)
                {
                    deliverReward(loader, data);
                }

                public void deliverReward(Loader<AppRewardResponse> loader, AppRewardResponse rewardResponse)
                {
                    // Cleared before handling, so the user can retry right away after a failure.
                    isRewardInProgress = false;
                    if (rewardResponse == null)
                    {
                        ToastHelper.showToast(AppRecommendManager.this.context, "领取奖励失败,请重试");
                        sendStatusMessage(app, MSG_REWARD_FINISH);
                    }
                    else
                    {
                        Log.i(TAG, "rewardApp rewardResponse:" + rewardResponse.toString());
                        if (rewardResponse.isSuccess())
                        {
                            // Status 5 is saved before reporting, so the report can be retried
                            // from MSG_REPORT_TASK or performRewardClick if the report is skipped
                            // or fails.
                            setAppStatus(app, AppStatus.STATUS_5);
                            reportTaskCompleted(app);
                            ToastHelper.showToast(AppRecommendManager.this.context, "奖励领取成功");
                        }
                        else
                        {
                            isRewardInProgress = false;
                            // A non-success response leaves the status unchanged, so the finish
                            // message carries arg1 0.
                            ToastHelper.showToast(AppRecommendManager.this.context, "奖励已经领取过了，请勿重复领取");
                        }
                        // Sent after setAppStatus so arg1 reflects the new status; a null response
                        // sends it as a failure.
                        sendStatusMessage(app, MSG_REWARD_FINISH);
                    }
                }
            });

            rewardLoader.forceLoad();
            isRewardInProgress = true;
        }
    }

    /**
     * Only the reward start and finish codes are sent; any other what value is ignored.
     */
    private void sendStatusMessage(AppRecommendInfo app, int what)
    {
        if (app != null)
        {
            Message msg = new Message();
            msg.what = what;
            msg.obj = app;
            if (what == MSG_REWARD_START)
            {
                uiHandler.sendMessage(msg);
            }
            else if (what == MSG_REWARD_FINISH)
            {
                msg.arg1 = app.getTaskId() == AppStatus.STATUS_5 ? 1 : 0;
                uiHandler.sendMessage(msg);
            }
        }
    }


    /**
     * One permit: only one task report runs at a time, and reportTaskCompleted calls made while it
     * is held are dropped without queuing.
     */
    Semaphore semaphore = new Semaphore(1);
    public void reportTaskCompleted(final AppRecommendInfo appInfo)
    {
        // The permit is released later by ReportTaskRunnable, or by ReportTaskCallback when the
        // report goes through DailyTaskManager.completeTask.
        if (semaphore.tryAcquire())
        {
            // extraText2 holds the daily-task event id; ReportTaskRunnable parses it as an int.
            final String eventId = appInfo.getExtraText2();
            Log.i(TAG, "reportWhenTaskCompleted  eventId is " + eventId + " appInfo = " + appInfo.getPackageName());
            final DailyTaskManager dailyTaskManager = DailyTaskManager.getInstance();
            dailyTaskManager.executor.execute(new ReportTaskRunnable(this, dailyTaskManager, eventId, appInfo));
        }
    }

    /**
     * Writes the status to the database, then notifies the listener through uiHandler.
     */
    void setAppStatus(AppRecommendInfo appInfo, int new_Status)
    {
        Log.i(TAG, "setAppStatus " + appInfo.getPackageName() + " new_Status :" + new_Status);
        appInfo.setTaskId(new_Status);
        appDao.update(appInfo);
        // The message is handled later on the main thread. When this runs on the main thread, the
        // listener's copy is taken after the removal below.
        uiHandler.sendEmptyMessage(MSG_DATA_CHANGED);
        if (new_Status == AppStatus.STATUS_5)
        {
            // A rewarded row leaves the in-memory list, so it is no longer shown or polled.
            appList.remove(appInfo);
        }
        else
        {
            Message msg = new Message();
            msg.what = MSG_DOWNLOAD_PROGRESS;
            // Other statuses also send the single row as a progress update, so its button text
            // refreshes.
            msg.obj = appInfo;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Merges the server list into the database in one transaction and returns the newly inserted
     * rows, or null when the input is empty.
     */
    private List<AppRecommendInfo> insertOrUpdateApps(final List<AppInfo> infos)
    {
        List<AppRecommendInfo> newInfos = null;
        if (infos != null && !infos.isEmpty())
        {
            newInfos = new ArrayList<AppRecommendInfo>();

            final List<AppRecommendInfo> finalNewInfos = newInfos;
            daoSession.runInTx(new Runnable()
            {
                @Override
                public void run()
                {
                    // First pass: a never-started row whose package is missing from the server
                    // list is deleted. Rows with any progress are kept.
                    List<AppRecommendInfo> appsFromAppDao = queryUnfinishedApps();
                    if (appsFromAppDao != null && appsFromAppDao.size() > 0)
                    {
                        for (AppRecommendInfo appInfo : appsFromAppDao)
                        {
                            boolean found = false;
                            for (AppInfo info : infos)
                            {
                                if (info.getPackage_name().equals(appInfo.getPackageName()))
                                {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                appDao.delete(appInfo);
                                Log.i(TAG, "delete  :" + appInfo.getTitle());
                            }
                        }
                    }

                    for (AppInfo info : infos)
                    {
                        if (info != null)
                        {
                            if (!TextUtils.isEmpty(info.getPackage_name()))
                            {
                                List<AppRecommendInfo> appDbInfos = queryAppsByPackage(info.getPackage_name());
                                if (appDbInfos.size() > 0)
                                {
                                    AppRecommendInfo appDb = appDbInfos.get(0);
                                    // A row the user has started keeps its state. Only a missing
                                    // duration is filled, or else a missing URL, one field per
                                    // merge.
                                    if (appDb.getTaskId() >= AppStatus.STATUS_1)
                                    {
                                        if (appDb.getDuration() <= 0 && info.getDuration() > 0)
                                        {
                                            appDb.setDuration(info.getDuration());
                                            appDao.update(appDb);
                                        }
                                        else if (TextUtils.isEmpty(appDb.getUrl())
                                                && !TextUtils.isEmpty(info.getUrl()))
                                        {
                                            appDb.setUrl(info.getUrl());
                                            appDao.update(appDb);
                                        }
                                    }
                                    else
                                    {
                                        // A row not yet started takes all fields from the server
                                        // entry.
                                        appDb.updateFrom(info);
                                        appDao.update(appDb);
                                    }
                                }
                                else
                                {
                                    // Package names not yet stored become new rows; entries
                                    // without a package name are skipped.
                                    AppRecommendInfo appRecommendInfo = new AppRecommendInfo();
                                    appRecommendInfo.updateFrom(info);
                                    finalNewInfos.add(appRecommendInfo);
                                    appDao.insert(appRecommendInfo);
                                }
                            }
                        }
                    }
                    Log.i(TAG, "insertOrUpdateAppDao with newInfos :" + finalNewInfos.size());
                }
            });

        }
        return newInfos;
    }

    /**
     * Picks the action from the status. A row at status 1 that is still downloading (not paused,
     * 120) does nothing.
     */
    public void performButtonClick(AppRecommendInfo app, Activity activity)
    {
        Log.i(TAG, "perfromAppStatusButtonClick " + app.getTitle() + " status :" + app.getTaskId());
        if (app.getTaskId() < AppStatus.STATUS_1 || (app.getTaskId() == AppStatus.STATUS_1 && app.getIcon() == 120))
        {
            downloadApp(app, activity);
        }
        else if (app.getTaskId() == AppStatus.STATUS_2)
        {
            installDownloadedApp(app);
        }
        else if (app.getTaskId() >= AppStatus.STATUS_3)
        {
            openApp(app, activity);
        }
    }

    /**
     * The reward button checks the status. Below 3 it asks for install, at 3 it checks foreground
     * time, at 5 it retries the report, and any other status, 4 included, requests the reward.
     */
    public void performRewardClick(AppRecommendInfo appInfo)
    {
        if (appInfo.getTaskId() < AppStatus.STATUS_3)
        {
            ToastHelper.showToast(context, "请先下载安装应用！");
        }
        else if (appInfo.getTaskId() < AppStatus.STATUS_4)
        {
            // Stored time is in milliseconds. For example, 25000 ms gives 25 s against a duration
            // of 30, so the toast asks for 5 more seconds.
            int openTime = (int) (appInfo.getTime() / 1000.0f);
            int needDuration = appInfo.getDuration();
            Log.i(TAG, "perfromAppRewardButtonClick status :" + appInfo.getTaskId() + " app_Need_Duration :" + needDuration + " openTime :" + openTime);
            // A duration of 0 or less can never be met, so the user is asked to reload instead.
            if (needDuration <= 0)
            {
                ToastHelper.showToast(context, "数据错误，请重新打开页面刷新数据");
            }
            else if (needDuration > openTime)
            {
                com.braranor.commontools.view.ToastHelper.showToast(context, String.format("还需要打开使用%d秒，即可领取奖励", needDuration - openTime));
            }
            else
            {
                setAppStatus(appInfo, AppStatus.STATUS_4);
                // Re-entering with status 4 falls to the last branch and requests the reward in
                // the same tap.
                performRewardClick(appInfo);
            }
        }
        else if (appInfo.getTaskId() == AppStatus.STATUS_5)
        {
            // Rewarded but not reported: the report is retried.
            reportTaskCompleted(appInfo);
        }
        else
        {
            requestReward(context, appInfo);
        }
    }


    /**
     * The label follows the same status checks as performButtonClick, so each label matches the
     * action the tap takes.
     */
    public String getButtonText(AppRecommendInfo app)
    {
        if (app.getTaskId() < AppStatus.STATUS_1)
        {
            return "立即试玩";
        }
        else if (app.getTaskId() == AppStatus.STATUS_1 && app.getIcon() == 120)
        {
            return "继续下载";
        }
        else if (app.getTaskId() < AppStatus.STATUS_2)
        {
            return "正在下载" + app.getEffectiveSubOrder() + "%";
        }
        else if (app.getTaskId() < AppStatus.STATUS_3)
        {
            return "立即安装";
        }
        else
        {
            return "打开使用";
        }
    }

    private void downloadApp(AppRecommendInfo app, Activity activity)
    {
        // A row without a URL cannot be downloaded, and its status stays as it is.
        if (app == null || TextUtils.isEmpty(app.getUrl()))
        {
            ToastHelper.showToast(context, "无效的下载链接！");
            return;
        }
        List<EDownloadInfo> dbInfos = DownloadManager.getInstance().findByLinkUrl(app.getUrl());
        if (app.getTaskId() == AppStatus.STATUS_1)
        {
            if (dbInfos != null && dbInfos.size() > 0)
            {
                EDownloadInfo downloadInfo = dbInfos.get(0);
                // a paused download is resumed instead of restarted
                if (downloadInfo.getCurrent_status() == 120)
                {
                    DownloadManager.getInstance().resumeDownload(context, downloadInfo.getDownloadId());
                    app.setIcon(130);
                    if (handler != null)
                    {
                        handler.sendEmptyMessage(2);
                    }
                    return;
                }
            }
        }
        else if (dbInfos != null && dbInfos.size() > 0)
        {

            for (EDownloadInfo downloadInfo : dbInfos)
            {
                if (downloadInfo != null)
                {
                    DownloadManager.getInstance().deleteDownload(context, downloadInfo.getId(), true);
                }
            }
        }
        String downloadPath = WebEngine.getInstance().getSettingsModel().getDownloadPath();
        // The file name comes from the app title, saved in the browser's configured download
        // folder.
        DownloadManager.DownloadBuilder downloadBuilder = new DownloadManager.DownloadBuilder(app.getUrl(), toApkFileName(app.getTitle()), downloadPath);
        try
        {
            // Cookies the WebView holds for the URL go with the request. A failure to read them
            // only skips them.
            String cookies = CookieManager.getInstance().getCookie(app.getUrl());
            downloadBuilder.setCookieData(cookies);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            DownloadManager.getInstance().startDownloadChecked(activity, downloadBuilder, false, false);
            // Status 1 is set only after startDownloadChecked returns. If it throws, the row keeps
            // its previous status.
            setAppStatus(app, AppStatus.STATUS_1);
            if (handler != null)
            {
                handler.sendEmptyMessage(2);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Path separators and NUL become underscores, so the title cannot leave the download folder.
     * For example, "Foo/Bar" gives "Foo_Bar.apk", and a null title gives "null.apk".
     */
    private static String toApkFileName(String title)
    {
        String name = String.valueOf(title).replace('/', '_').replace('\\', '_').replace('\0', '_');
        return name + ".apk";
    }

    private void installDownloadedApp(AppRecommendInfo appInfo)
    {
        List<EDownloadInfo> dbInfos = DownloadManager.getInstance().findByLinkUrl(appInfo.getUrl());
        if (dbInfos.isEmpty())
        {
            setAppStatus(appInfo, 0);
            appInfo.setSubOrder(0);
            ToastHelper.showToast(context, "找不到安装文件");
        }
        else
        {
            EDownloadInfo downloadInfo = dbInfos.get(0);
            File file = new File(downloadInfo.getSave_path(), downloadInfo.getFile_name());
            Log.i(TAG, "installDownloadFile " + appInfo.getTitle() + " file = " + file.getAbsolutePath() +
                    " length = " + file.length() + " getTotal_bytes = " + downloadInfo.getTotal_bytes());
            // The installer opens only when the file exists and its length equals the recorded
            // total. Anything else counts as damaged and resets the row to 0.
            if (file.exists() && file.length() == downloadInfo.getTotal_bytes())
            {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From API 24 a file URI cannot be passed to another app, so a FileProvider
                // content URI with a read grant is used.
                if (Build.VERSION.SDK_INT >= 24)
                {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, "com.braranor.liaoduo.fileprovider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
                else
                {
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                }

                // Needed because the application context, not an activity, starts the installer.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    context.startActivity(intent);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "installDownloadFile error :" + e);
                    Toast.makeText(context, R.string.file_open_failed_notice, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                ToastHelper.showToast(context, "找不到安装文件或安装文件受损");
                setAppStatus(appInfo, 0);
                appInfo.setSubOrder(0);
            }
        }
    }


    private void openApp(AppRecommendInfo appInfo, Activity activity)
    {
        // Any earlier tracking is dropped first, so a failed launch leaves nothing being counted.
        openStartTime = 0;
        openedActivity = null;
        String packName = appInfo.getPackageName();
        Intent openIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
        if (openIntent == null)
        {
            ToastHelper.showToast(context, "应用未安装");
            // No launch intent means the package is gone, so the row restarts from status 0.
            setAppStatus(appInfo, 0);
        }
        else
        {
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(openIntent);

            // The start time, launching activity and row recorded here feed onActivityResume and
            // the foreground poll.
            openStartTime = System.currentTimeMillis();
            openedActivity = activity;
            openedAppInfo = appInfo;
        }
    }

    private boolean isAppInstalled(AppRecommendInfo appInfo)
    {
        // A null row or an empty package name counts as installed, so getAvailableApps hides it
        // unless it reached status 3.
        boolean installed = true;
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName()))
        {
            PackageInfo packageInfo = null;
            try
            {
                packageInfo = context.getPackageManager().getPackageInfo(appInfo.getPackageName(), 0);
            }
            catch (Exception e)
            {
                packageInfo = null;
            }
            if (packageInfo == null)
            {
                installed = false;
            }
        }
        return installed;
    }


    /**
     * Status values stored in taskId, in order. 0 is used directly as the start state, and code
     * compares them with < and >=, so their numeric order matters.
     */
    public static class AppStatus
    {
        public static final int STATUS_1 = 1;

        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
        public static final int STATUS_4 = 4;
        public static final int STATUS_5 = 5;
        public static final int STATUS_6 = 6;
    }

}
