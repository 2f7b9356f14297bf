package com.talletia.feedback.exception.sdk;

import android.content.Context;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;

/**
 * Device, package and server settings shared by the crash SDK; filled in by SdkInitializer.
 */
public class SdkConfig {
    /**
     * Static and shared by the whole process. All fields but serverUrl stay null or 0 until
     * assigned, so check initialized before reading them.
     */
    public static Context context;
    public static boolean initialized = false;
    public static String appKey;
    /**
     * Set at class load, unlike the other strings, and may be overwritten afterwards.
     */
    public static String serverUrl = ConstantDefine.BASE_URL;
    /** Seconds since the epoch of the base date that record times are counted from. */
    public static long baseTimestamp;

    public static String appId;
    public static String appVersion;
    public static String appVersionName;

    public static String deviceId;
    public static String model;
    public static String osVersion;
    public static String osBuild;
    public static String osIncremental;
    public static String manufacturer;
    public static String brand;
    public static String device;
    public static String currentCarrier;
    public static String networkType;
}
