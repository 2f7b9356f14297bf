/*
 * Stand-in for com.ixvirex.sdk.core.Core from the app maker's backend-as-a-service and account SDK
 * (DroiCore), which cannot be had. There is no server connection to set up.
 */
package com.ixvirex.sdk.core;

import android.content.Context;

import java.util.Date;

public class Core {
    public static void initialize(Context context) {
    }

    /** The server-adjusted clock; here the device clock. */
    public static Date getTimestamp() {
        return new Date();
    }
}
