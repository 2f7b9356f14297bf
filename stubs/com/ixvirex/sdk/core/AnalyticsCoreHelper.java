/*
 * Stand-in for com.ixvirex.sdk.core.AnalyticsCoreHelper from the app maker's backend-as-a-service
 * SDK (DroiCore), which cannot be had: the device id DroiCore gets from its server for the
 * analytics SDK. There is no server, so it is the stand-in's own id, the same one
 * DroiNewsCoreHelper hands out.
 */
package com.ixvirex.sdk.core;

public class AnalyticsCoreHelper {
    /** The device id of this install; null before Core.initialize. */
    public static String getDeviceId() {
        return DroiNewsCoreHelper.getDeviceId();
    }
}
