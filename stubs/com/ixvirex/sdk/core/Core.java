/*
 * Stand-in for com.ixvirex.sdk.core.Core from the app maker's backend-as-a-service and account SDK
 * (DroiCore), which cannot be had. There is no server connection to set up.
 */
package com.ixvirex.sdk.core;

import android.content.Context;

import java.util.Date;

public class Core {
    public static void initialize(Context context) {
        com.ixvirex.sdk.core.priv.CorePriv.setContext(context);
    }

    /**
     * The distribution channel, read from the host's manifest meta-data DROI_CHANNEL; "" when it
     * is not set.
     */
    public static String getChannelName(Context context) {
        return metaData(context, "DROI_CHANNEL");
    }

    /** The host's manifest meta-data key, or "" when it is not set. */
    static String metaData(Context context, String key) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** The version of the core service; this stand-in is version 1. */
    public static int getCoreServiceVersion() {
        return 1;
    }

    /** The server-adjusted clock; here the device clock. */
    public static Date getTimestamp() {
        return new Date();
    }
}
