/*
 * Stand-in for com.umeng.analytics.MobclickAgent from the Umeng analytics SDK (umeng-analytics),
 * which is not served on Maven Central. It keeps only the calls the app makes and sends nothing:
 * page and event statistics are dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    /** The real SDK starts timing the page session here. */
    public static void onResume(Context context) {
    }

    /** The real SDK ends the page session here. */
    public static void onPause(Context context) {
    }

    /** The real SDK counts the event with its label. */
    public static void onEvent(Context context, String eventId, String label) {
    }
}
