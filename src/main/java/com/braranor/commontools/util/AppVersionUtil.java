package com.braranor.commontools.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Version and package of the running app, and the way to fetch a newer build of it.
 */
public class AppVersionUtil {

    private static final String TAG = "AppVersionUtil";

    private AppVersionUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName from the manifest, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 fetch only the basic package info, which already holds versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getVersionName", e);
            return "";
        }
    }

    /**
     * The app store page of this app, where the newest build is offered.
     */
    public static String getDownloadUrl(Context context) {
        return "market://details?id=" + getPackageName(context);
    }

    /**
     * Hands the URL to whichever app handles it (the app store for a market link).
     */
    public static void startDownload(Context context, String url) {
        IntentLauncher.launch(context, url);
    }
}
