package com.ixvirex.sdk.news.utils;

import android.util.Log;

/**
 * The news SDK's log switch: lines reach logcat only while logging is on (DroiNews.setLogSwitch).
 */
public class Logger {
    public static boolean enabled = false;

    public static void log(String tag, Object msg) {
        // String.valueOf logs a null msg as "null" rather than throwing; while logging is off, msg
        // is never converted at all.
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }
}
