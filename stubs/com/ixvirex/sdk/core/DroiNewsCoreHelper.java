/*
 * Stand-in for com.ixvirex.sdk.core.DroiNewsCoreHelper from the app maker's backend-as-a-service
 * SDK (DroiCore), which cannot be had: the ids DroiCore gets from its server for the news SDK.
 * There is no server, so both are null.
 */
package com.ixvirex.sdk.core;

public class DroiNewsCoreHelper {
    /** The app id registered with the server; none here. */
    public static String getAppId() {
        return null;
    }

    /** The device id the server assigned; none here. */
    public static String getDeviceId() {
        return null;
    }
}
