/*
 * Stand-in for com.ixvirex.sdk.core.AnalyticsCoreHelper from the app maker's backend-as-a-service
 * SDK (DroiCore), which cannot be had: the device id DroiCore gets from its server for the
 * analytics SDK. There is no server, so it is null, as in DroiNewsCoreHelper.
 */
package com.ixvirex.sdk.core;

public class AnalyticsCoreHelper {
    /** The device id the server assigned; none here. */
    public static String getDeviceId() {
        return null;
    }
}
