package com.braranor.commontools.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Starts the app's own H5 screens for URLs, and outside apps for links meant for them.
 * <p>
 * A URL carrying the "#full_screen#" marker is shown full screen in the H5 detail page, with the
 * marker removed. A "#SkipToTab#" URL has the form "#SkipToTab#&lt;data&gt;#&lt;url&gt;", where
 * data is a comma separated list naming the tab to show afterwards.
 */
public class IntentLauncher {

    private static final String TAG = "IntentLauncher";

    private static final String FULL_SCREEN_MARK = "#full_screen#";
    private static final String SKIP_TO_TAB_MARK = "#SkipToTab#";

    private static final String H5_DETAIL_ACTIVITY = "com.braranor.selfspread.H5DetailPageActivity";
    private static final String SELF_SPREAD_MAIN_ACTIVITY = "com.braranor.selfspread.SelfSpreadMainActivity";

    private IntentLauncher() {
    }

    /**
     * Opens the page full screen in the H5 detail page.
     */
    public static void launchFullScreen(Context context, String url) {
        Intent intent = new Intent();
        intent.setClassName(context, H5_DETAIL_ACTIVITY);
        // Every occurrence of the marker is removed, wherever it sits in the URL.
        intent.putExtra("url", url.replace(FULL_SCREEN_MARK, ""));
        // NEW_TASK lets a non-Activity context, such as the application, start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFullScreen(Context context, String url) {
        launchFullScreen(context, url);
    }

    public static void openFullScreenPage(Context context, String url) {
        launchFullScreen(context, url);
    }

    /**
     * Marked URLs open full screen; any other URL opens in the self-spread main page.
     */
    public static void openUrl(Context context, String url) {
        // Any position counts, since contains is used rather than a prefix test.
        if (url.contains(FULL_SCREEN_MARK)) {
            launchFullScreen(context, url);
        } else {
            Intent intent = new Intent();
            intent.setClassName(context, SELF_SPREAD_MAIN_ACTIVITY);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Hands the link to the app that handles it, e.g. the Weibo app for a weibo.cn page.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no app can open " + url, e);
        }
    }

    /**
     * The page URL of a "#SkipToTab#" URL: everything after the data part.
     */
    public static String parseUrl(String url) {
        // The marker is cut off by its length and is not checked, so the caller must pass a URL
        // that starts with "#SkipToTab#". A shorter string throws StringIndexOutOfBoundsException.
        String rest = url.substring(SKIP_TO_TAB_MARK.length());
        // Only the first '#' after the marker ends the data. The data can hold no '#', while a '#'
        // fragment in the page URL is kept.
        int end = rest.indexOf('#');
        return end < 0 ? rest : rest.substring(end + 1);
    }

    /**
     * The tab data of a "#SkipToTab#" URL, split at commas; empty when there is none.
     */
    public static String[] parseTabData(String url) {
        String rest = url.substring(SKIP_TO_TAB_MARK.length());
        int end = rest.indexOf('#');
        // With end 0 (a '#' right after the marker) or -1 (no '#'), there is no data. For example,
        // "#SkipToTab#news,2#..." gives ["news", "2"].
        return end <= 0 ? new String[0] : rest.substring(0, end).split(",");
    }
}
