/*
 * Stand-in for com.ixvirex.sdk.core.DroiNewsCoreHelper from the app maker's backend-as-a-service
 * SDK (DroiCore), which cannot be had: the ids DroiCore gets from its server for the news SDK.
 * There is no server, so the stand-in hands out its own: a device id made once per install (a
 * random UUID kept in the app's SharedPreferences) and the app id from the host's manifest
 * meta-data DROI_APPID. Both need the context Core.initialize was given; before that they are null.
 */
package com.ixvirex.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvirex.sdk.core.priv.CorePriv;

import java.util.UUID;

public class DroiNewsCoreHelper {
    /** The app id, read from the host's manifest meta-data DROI_APPID; "" when it is not set. */
    public static String getAppId() {
        Context context = CorePriv.getContext();
        return context == null ? null : Core.metaData(context, "DROI_APPID");
    }

    /** The device id, made on first use and kept for the install. */
    public static synchronized String getDeviceId() {
        Context context = CorePriv.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("droi_core", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).commit();
        }
        return deviceId;
    }
}
