/*
 * Stand-in for a phone's hidden subscriber-info interface (returned by a device's
 * TelephonyManager.getSubscriberInfo), which com.fenvezo.sdk.util.DeviceIdReader reads by
 * reflection. Own code: only the member the reader calls.
 */
package com.android.a.a;

public interface b {
    /** The device id (IMEI). */
    String a();
}
