package com.ixvirex.sdk.analytics;

import android.content.Context;

import com.ixvirex.sdk.core.Core;

/**
 * The app fields of analytics events: a03 the app id, a04 the channel, a05 the app version name;
 * "" until EventSender.init.
 */
class DeviceInfo {
    private static String a03 = "";
    private static String a04 = "";
    private static String a05 = "";

    static void init(Context context, String appId) {
        // A null app id is stored as "".
        a03 = appId == null ? "" : appId;
        a04 = Core.getChannelName(context);
        // If the version lookup throws, a05 keeps its earlier value ("" on the first init), and
        // the error is only logged.
        try {
            a05 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            EventLogger.error("DeviceInfo", e);
        }
    }

    static String getA03() {
        return a03;
    }

    static String getA04() {
        return a04;
    }

    static String getA05() {
        return a05;
    }
}
