/*
 * Application class that publishes itself and its context through static getters and initializes
 * libraries at start. Android runs onCreate once in each process of the app. Channel info,
 * analytics and crash reporting are therefore set up in every process. The web engine, logging,
 * bookmark migration, config center, downloads, app recommendations, crash handler, init service,
 * lifecycle tracking and hot-news receiver start only when the process name equals the package
 * name. MultiDex is installed in attachBaseContext, ahead of all of this.
 */
package com.braranor.sumebrowser;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.tencent.bugly.crashreport.CrashReport;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.util.ActivityLifecycleTracker;
import com.braranor.commontools.util.SysUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.download.DownloadManager;
import com.braranor.sumebrowser.apprecommed.AppRecommendManager;
import com.braranor.sumebrowser.asynchronousTask.InitDataIS;
import com.braranor.sumebrowser.clipboard.ListenClipboardService;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.crashhandler.CrashHandler;
import com.braranor.sumebrowser.flipboarddemo.receiver.HotNewsReceiver;
import com.braranor.sumebrowser.libumsharesdk.UmengManager;
import com.braranor.update.BookmarkMigrator;

public class UmeApplication extends Application {

    /**
     * Both fields stay null until onCreate assigns them, so getAppContext and getApplication
     * return null to any caller that runs earlier, including code reached from attachBaseContext.
     */
    private static Context applicationContext;
    private static Application application;
    public static String SDK_INIT_TAG = "droi_sdk_init";

    public static Context getAppContext() {
        return applicationContext;
    }

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Used only to log how long channel setup and the whole of onCreate took.
        long startTime = System.currentTimeMillis();

        applicationContext = getApplicationContext();
        application = this;

        // Looked up by pid so the process-specific block below can tell which process this is.
        String currentProcessName = SysUtils.getProcessName(applicationContext, android.os.Process.myPid());

        ChannelInfo.getInstance().initialize(applicationContext);
        Logger.log("[jdoe] ua.Identity  time=%d", System.currentTimeMillis() - startTime);

        // Analytics starts with debug mode off, before the main-process check, so it runs in every
        // process.
        UmengManager.getInstance(this).setDebug(false).initUmeng();

        initCrashReport();

        if (applicationContext.getPackageName().equals(currentProcessName)) {// If it is in the main process, make initialization work
            WebEngine.init(this, 0);

            Logger.init();

            BookmarkMigrator.getInstance(applicationContext).migrate();

            ConfigCenterManager.getInstance().init(this);
            // Brings the config center (search engines, top sites, ad schedules...) up to date on
            // every start, in the background; the splash and home page read what is stored.
            ConfigCenterManager.getInstance().getConfigStore().checkCommonConfig();
            DownloadManager.getInstance().init(this);
            AppRecommendManager.getInstance(this).init(this);

            //初始化崩溃处理工具据
            CrashHandler.getInstance().init(applicationContext);

            initNoOp();

            startService(new Intent(this, InitDataIS.class));
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            // hot news at :00 and :30; the minute tick reaches only receivers registered in code
            registerReceiver(new HotNewsReceiver(this), new IntentFilter(Intent.ACTION_TIME_TICK));
        } else if ("com.chaozh.iReader.plug.sdk".equals(currentProcessName)) {

        }
        Logger.log("[jdoe] umeapplication onCreate currentProcessName=%s time=%d", currentProcessName, System.currentTimeMillis() - startTime);


    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex must be installed before classes from secondary dex files load;
        // attachBaseContext runs before onCreate, so everything initialized there can rely on it.
        MultiDex.install(this);
    }

    private void initNoOp() {
    }

    private void startClipboardListener() {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean clipboard = mPreferences.getBoolean("copy_open", true);
        if (clipboard) {
            ListenClipboardService.startListening(this);
        }
    }

    private void initCrashReport() {
        Context appContext = getApplicationContext();
        String packageName = appContext.getPackageName();
        // The process name here comes from the pid's command line, and a null name counts as the
        // main process.
        String processName = SysUtils.getProcessCmdline(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        // only the main process uploads crash reports
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // The false argument turns the crash-report SDK's debug mode off; the strategy built above
        // decides which process uploads reports.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }
}
