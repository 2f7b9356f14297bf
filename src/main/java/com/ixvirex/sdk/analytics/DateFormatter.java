package com.ixvirex.sdk.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * The "ac" field of analytics events: the class name of the activity the event comes from, "" for
 * any other context.
 */
class DateFormatter {
    static String format(Context context) {
        // This is the full class name with its package. A service or application context gives "".
        return context instanceof Activity ? context.getClass().getName() : "";
    }
}
