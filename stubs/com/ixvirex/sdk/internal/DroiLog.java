/*
 * Stand-in for com.ixvirex.sdk.internal.DroiLog from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had: writes to android.util.Log.
 */
package com.ixvirex.sdk.internal;

import android.util.Log;

public class DroiLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void w(String tag, Throwable error) {
        Log.w(tag, error);
    }
}
