package com.braranor.commontools.util;

import android.content.Context;
import android.util.Log;

/**
 * Usage events of the browser UI. The app has no analytics store these calls can reach, so each
 * event is written to the log under the tag "AnalyticsEvents" as the event id plus an optional
 * key/value pair.
 */
public class AnalyticsEvents {

    private static final String TAG = "AnalyticsEvents";

    private static final String EVENT_MENU_TOOL = "use_menu_tool";
    private static final String EVENT_SUGGESTED_APP_CLICK = "click_suggest_app";
    private static final String EVENT_HOTSITE_CLICK = "click_hotsite";
    private static final String EVENT_REFRESH = "use_refresh";
    private static final String EVENT_NEWS_TAB_CLICK = "click_news_tab";
    private static final String EVENT_HOUR_NEWS_CLICK = "click_hour_news";
    private static final String EVENT_LOGIN = "user_login";
    private static final String EVENT_SHARE = "share";
    private static final String EVENT_SEARCH_ENGINE_CHANGE = "change_search_engine";

    private AnalyticsEvents() {
    }

    /**
     * Neither overload uses the context.
     */
    public static void trackEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    private static void trackEvent(Context context, String eventId, String key, String value) {
        // Logged as "<event> <key>=<value>", e.g. "share platform=qq". A null key or value prints
        // as "null".
        Log.i(TAG, eventId + " " + key + "=" + value);
    }

    /**
     * A tool picked from the menu, e.g. "use_night_mode" or "use_fullscreen".
     */
    public static void reportMenuTool(Context context, String tool) {
        trackEvent(context, EVENT_MENU_TOOL, "tool", tool);
    }

    public static void reportSuggestedAppClick(Context context, String appTitle) {
        trackEvent(context, EVENT_SUGGESTED_APP_CLICK, "app", appTitle);
    }

    /**
     * The event id comes from the caller (e.g. "use_search_engin"); the engine is its value.
     */
    public static void reportEngineEvent(Context context, String eventId, String engineName) {
        // The id is not fixed here, so each engine event is logged under whatever id the caller
        // passes.
        trackEvent(context, eventId, "engine", engineName);
    }

    public static void reportHotsiteClick(Context context, String position, String siteName) {
        // The position becomes the key, so the line reads "click_hotsite <position>=<siteName>".
        trackEvent(context, EVENT_HOTSITE_CLICK, position, siteName);
    }

    /**
     * Where a refresh was made, e.g. "use_refresh_NEWS" or "use_refresh_WEBVIEW".
     */
    public static void reportRefreshWhere(Context context, String where) {
        trackEvent(context, EVENT_REFRESH, "where", where);
    }

    public static void reportFourTabClick(Context context, String tabTitle) {
        trackEvent(context, EVENT_NEWS_TAB_CLICK, "tab", tabTitle);
    }

    /**
     * An hourly news item opened, either from its notification or from inside the app.
     */
    public static void reportHourNewsClick(Context context, boolean fromNotification) {
        // Logged as "click_hour_news from=notification" or "click_hour_news from=app".
        trackEvent(context, EVENT_HOUR_NEWS_CLICK, "from", fromNotification ? "notification" : "app");
    }

    public static void reportLogin(Context context, boolean intercepted) {
        // String.valueOf gives "true" or "false" as the value.
        trackEvent(context, EVENT_LOGIN, "intercepted", String.valueOf(intercepted));
    }

    /**
     * A page shared to a platform, e.g. "wxtimeline", "wxsession" or "qq".
     */
    public static void onShare(Context context, String platform) {
        trackEvent(context, EVENT_SHARE, "platform", platform);
    }

    public static void reportSharePlatform(Context context, String platform) {
        // Same event as onShare, "share platform=<platform>".
        onShare(context, platform);
    }

    public static void reportSearchEngineChange(Context context, String engineName) {
        trackEvent(context, EVENT_SEARCH_ENGINE_CHANGE, "engine", engineName);
    }
}
