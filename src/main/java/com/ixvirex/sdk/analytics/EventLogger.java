package com.ixvirex.sdk.analytics;

import android.util.Log;

/**
 * Log lines of the analytics SDK.
 */
class EventLogger {
    static void error(String tag, Object msg) {
        // String.valueOf writes "null" for null and toString() otherwise, so exceptions can be
        // passed directly.
        Log.e(tag, String.valueOf(msg));
    }

    static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
