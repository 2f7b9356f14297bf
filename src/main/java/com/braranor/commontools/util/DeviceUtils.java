package com.braranor.commontools.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Identifiers of the device and its SIM. Values the system refuses (missing permission, no SIM,
 * no Wi-Fi) come back as "".
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static DeviceUtils instance;

    private final Context context;

    private DeviceUtils(Context context) {
        // Only the application context is kept, so the static instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtils(context);
        }
        return instance;
    }

    /**
     * The IMEI (MEID on CDMA phones).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        // getDeviceId throws SecurityException without phone permission, and for ordinary apps on
        // newer Android versions. Both cases give "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return emptyIfNull(tm.getDeviceId());
        } catch (Exception e) {
            Log.w(TAG, "getImei", e);
            return "";
        }
    }

    public String getDeviceId(Context context) {
        return getImei(context);
    }

    /**
     * Identifier of this device's screen for the home page service, which keys it by IMEI.
     */
    public String getScreenId(Context context) {
        return getImei(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return emptyIfNull(tm.getSubscriberId());
        } catch (Exception e) {
            Log.w(TAG, "getImsi", e);
            return "";
        }
    }

    /**
     * MCC followed by MNC of the SIM's operator, e.g. "46000".
     */
    public String getSimOperator() {
        // Needs no permission, so unlike the IMEI and IMSI lookups it is not wrapped in a try.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return emptyIfNull(tm.getSimOperator());
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // On newer Android versions this value differs per app signing key and per user.
        return emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getAndroidId() {
        return getAndroidId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getMacAddress(Context context) {
        try {
            // Taken from the application context, because a WifiManager from an activity context
            // can hold that activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // Newer Android versions return a fixed placeholder here rather than the hardware
            // address.
            return info == null ? "" : emptyIfNull(info.getMacAddress());
        } catch (Exception e) {
            Log.w(TAG, "getMacAddress", e);
            return "";
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    /**
     * First half of the input of the machine id: the IMEI.
     */
    public static String getMachineIdPrefix(Context context) {
        // Either half may be "", in which case the machine id input is the other half alone.
        return getInstance(context).getImei(context);
    }

    /**
     * Second half of the input of the machine id: the Android id.
     */
    public static String getMachineIdSuffix(Context context) {
        return getAndroidId(context);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
