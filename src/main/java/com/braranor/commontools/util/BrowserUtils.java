package com.braranor.commontools.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens pages in the browser screen from anywhere in the app. The browser activity takes the
 * "com.braranor.liaoduoduo.main.OPENURL" action with the URL as data, and reads the "InNewTab"
 * and "BlockAds" extras.
 */
public class BrowserUtils {

    private static final String ACTION_OPEN_URL = "com.braranor.liaoduoduo.main.OPENURL";
    private static final String EXTRA_IN_NEW_TAB = "InNewTab";
    private static final String EXTRA_BLOCK_ADS = "BlockAds";

    private BrowserUtils() {
    }

    /**
     * Opens the URL with ad blocking on, in a new tab or in the current one.
     */
    public static void openUrl(Context context, String url, boolean inNewTab) {
        // Ad blocking is always on through this path. Only openUrlWithAds can turn it off.
        openUrlWithAds(context, url, inNewTab, true);
    }

    public static void openDetailPage(Context context, String url, boolean inNewTab) {
        openUrl(context, url, inNewTab);
    }

    public static void openUrlWithAds(Context context, String url, boolean inNewTab, boolean blockAds) {
        Intent intent = new Intent(ACTION_OPEN_URL, Uri.parse(url));
        // setPackage keeps the action inside this app, so another app declaring the same action is
        // never offered.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_IN_NEW_TAB, inNewTab);
        intent.putExtra(EXTRA_BLOCK_ADS, blockAds);
        // Callers may hold only the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException if nothing in this package takes the action.
        context.startActivity(intent);
    }
}
