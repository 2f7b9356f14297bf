/*
 * Stand-in for com.umeng.commonsdk.UMConfigure from the Umeng common SDK (umeng-common), which is
 * not served on Maven Central. It only keeps what it is given: no statistics are collected or sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;

    private UMConfigure() {
    }

    /** Records the app key and channel; the real SDK starts its statistics here. */
    public static void init(Context context, String appkey, String channel, int deviceType,
                            String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        // Only stored; Umeng switches its logging here.
        logEnabled = enabled;
    }
}
