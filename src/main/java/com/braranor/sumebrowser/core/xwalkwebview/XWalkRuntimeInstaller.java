/*
 * Brings up the Crosswalk runtime for an activity and downloads it when initialization fails.
 * start builds an installer that registers itself as listener on both an XWalkInitializer and an
 * XWalkUpdater, then begins asynchronous initialization. On failure the updater is given the
 * runtime APK location and asked to update. When that update completes, initialization runs again.
 * The remaining callbacks only log.
 */
package com.braranor.sumebrowser.core.xwalkwebview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.braranor.commontools.log.Logger;

import org.xwalk.core.XWalkInitializer;
import org.xwalk.core.XWalkUpdater;

public class XWalkRuntimeInstaller implements XWalkInitializer.XWalkInitListener, XWalkUpdater.XWalkBackgroundUpdateListener {
    private XWalkInitializer initializer;
    private XWalkUpdater updater;
    private NotificationManager notificationManager;

    /**
     * The new instance is not returned to the caller; results arrive only through the listener
     * callbacks below.
     */
    public static void start(Activity activity) {
        new XWalkRuntimeInstaller(activity);
    }

    private XWalkRuntimeInstaller(final Activity activity) {
        initializer = new XWalkInitializer(this, activity);
        updater = new XWalkUpdater(this, activity);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        initializer.initAsync();
    }

    /**
     * Sets where the updater downloads the runtime APK from, and must run before
     * updateXWalkRuntime.
     */
    private void setRuntimeApkUrl() {
        if (Build.VERSION.SDK_INT >= 21) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
        } else {
            String lowerCaseAbi = Build.CPU_ABI.toLowerCase();
            if (lowerCaseAbi.contains("x86")) {
                if (lowerCaseAbi.contains("64")) {

                }
            } else if (lowerCaseAbi.contains("arm") && lowerCaseAbi.contains("64")) {

            }
        }
        updater.setXWalkApkUrl("https://browser.example/XWalkRuntimeLibLzma.apk");
    }

    @Override
    public void onXWalkInitStarted() {
        Logger.v("onXWalkInitStarted");
    }

    @Override
    public void onXWalkInitCancelled() {
        Logger.v("onXWalkInitCancelled");
    }

    @Override
    public void onXWalkInitFailed() {
        Logger.v("onXWalkInitFailed");
        // The download location is set first so the update triggered on the next line has
        // somewhere to fetch from.
        setRuntimeApkUrl();
        updater.updateXWalkRuntime();
    }

    @Override
    public void onXWalkInitCompleted() {
        Logger.v("onXWalkInitCompleted");
    }

    @Override
    public void onXWalkUpdateStarted() {
        Logger.v("onXWalkUpdateStarted");
    }

    @Override
    public void onXWalkUpdateProgress(int percentage) {
        Logger.v("onXWalkUpdateProgress");
    }

    @Override
    public void onXWalkUpdateCancelled() {
        Logger.v("onXWalkUpdateCancelled");
    }

    @Override
    public void onXWalkUpdateFailed() {
        Logger.v("onXWalkUpdateFailed");
    }

    @Override
    public void onXWalkUpdateCompleted() {
        Logger.v("onXWalkUpdateCompleted");
        // Starting initialization again after the update lets the newly installed runtime load,
        // which closes the fail, update, retry cycle.
        initializer.initAsync();
    }

}
