package com.ixvirex.sdk.selfupdate;

import android.util.Log;

/**
 * Log lines of the self-update SDK.
 */
public class SelfUpdateLog {
    public static void error(String tag, Throwable e) {
        // String.valueOf gives "null" for a null e, so the message is never null.
        Log.e(tag, String.valueOf(e), e);
    }
}
