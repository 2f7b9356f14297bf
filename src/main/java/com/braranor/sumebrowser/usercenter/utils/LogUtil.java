package com.braranor.sumebrowser.usercenter.utils;

import android.util.Log;

/**
 * Log calls of the account screens, sent to Android's log under the caller's tag.
 */
public class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        // String.valueOf writes a null msg as "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
