package com.braranor.commontools.theme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * The app's display and reading settings: night mode, full screen, orientation lock, keep screen
 * on, volume-key page turning, the wallpaper path, the search engine name and a few home page
 * switches. Values live in the private "theme_settings" preferences of the application context,
 * so every caller sees the same values whatever Context it passes.
 */
public class ThemeManager {
    /**
     * Every key lives in the one "theme_settings" file. Renaming a key loses the stored value,
     * because the getter then falls back to its default.
     */
    private static final String PREFS_NAME = "theme_settings";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_FULL_SCREEN = "full_screen";
    private static final String KEY_ORIENTATION_LOCK = "orientation_lock";
    private static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    private static final String KEY_TURN_PAGE = "turn_page";
    private static final String KEY_HIDE_TITLE = "hide_title";
    private static final String KEY_WALLPAPER_PATH = "wallpaper_path";
    private static final String KEY_SEARCH_ENGINE_NAME = "search_engine_name";
    private static final String KEY_GOVERNMENT_SITE = "government_site_toggle";
    private static final String KEY_RECOMMEND_APP_CLOSED = "recommend_app_closed";

    private static ThemeManager sInstance;

    private final SharedPreferences mPrefs;

    private ThemeManager(Context appContext) {
        // The setters all use apply(). The next read sees the new value at once, and the disk
        // write happens later.
        mPrefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call fixes the application context of the passed one for the life of the process.
     */
    public static synchronized ThemeManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the static instance never holds an Activity
            // for the life of the process.
            sInstance = new ThemeManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public static ThemeManager get(Context context) {
        return getInstance(context);
    }

    public static ThemeManager from(Context context) {
        return getInstance(context);
    }

    public boolean isNightMode() {
        return mPrefs.getBoolean(KEY_NIGHT_MODE, false);
    }

    /** Whether the night theme is enabled. */
    public boolean isEnabled() {
        return isNightMode();
    }

    public void setNightMode(boolean nightMode) {
        mPrefs.edit().putBoolean(KEY_NIGHT_MODE, nightMode).apply();
    }

    /**
     * Full screen hides the toolbar and bottom bar while browsing; the bars come back on a tap of
     * the drag button.
     */
    public boolean isFullScreen() {
        return mPrefs.getBoolean(KEY_FULL_SCREEN, false);
    }

    public void setFullScreen(boolean fullScreen) {
        mPrefs.edit().putBoolean(KEY_FULL_SCREEN, fullScreen).apply();
    }

    /** Bars hide on scroll while full screen is on. */
    public boolean isAutoHideEnabled() {
        // This and the next two methods read the same full screen flag. There is no separate
        // stored switch for auto-hide, the bottom bar or the toolbar.
        return isFullScreen();
    }

    /** The bottom bar is hidden while full screen is on. */
    public boolean isBottomBarHidden() {
        return isFullScreen();
    }

    /** Whether full screen is active, so the toolbar is not scrolled with the page. */
    public boolean isActive() {
        return isFullScreen();
    }

    /**
     * The locked orientation as a Configuration value: ORIENTATION_PORTRAIT (1),
     * ORIENTATION_LANDSCAPE (2), or ORIENTATION_UNDEFINED (0) when rotation is free.
     */
    public int getOrientationLock() {
        // A fresh install has no lock and rotates freely. So does any stored value other than 1 or
        // 2, because applyOrientation only maps those two.
        return mPrefs.getInt(KEY_ORIENTATION_LOCK, Configuration.ORIENTATION_UNDEFINED);
    }

    public void setOrientationLock(int orientation) {
        // No range check is made. A value other than the two Configuration constants behaves as no
        // lock.
        mPrefs.edit().putInt(KEY_ORIENTATION_LOCK, orientation).apply();
    }

    public int getLockMode() {
        return getOrientationLock();
    }

    public int getOrientationMode() {
        return getOrientationLock();
    }

    /**
     * Requests the locked orientation on the activity; without a lock the sensor decides.
     * Activities call this (under its other names too) from onResume so a lock changed elsewhere
     * takes effect on return.
     */
    public void applyOrientation(Activity activity) {
        int lock = getOrientationLock();
        // Configuration and ActivityInfo number orientations differently. Landscape is 2 here but
        // 0 in ActivityInfo, so the stored value cannot be passed through as is.
        if (lock == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (lock == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // UNSPECIFIED hands the choice back to the system, which also undoes a lock requested
            // earlier on the same activity.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * This and the following methods only call applyOrientation. They register nothing and keep no
     * reference to the activity.
     */
    public void onActivityResume(Activity activity) {
        applyOrientation(activity);
    }

    public void register(Activity activity) {
        applyOrientation(activity);
    }

    public void addListener(Activity activity) {
        applyOrientation(activity);
    }

    public void addThemeListener(Activity activity) {
        applyOrientation(activity);
    }

    public void applyTheme(Activity activity) {
        applyOrientation(activity);
    }

    public void apply(Activity activity) {
        applyOrientation(activity);
    }

    /** Keep screen on ("always light"): the bottom bar holds a wake lock while it is on. */
    public boolean isKeepScreenOn() {
        return mPrefs.getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        mPrefs.edit().putBoolean(KEY_KEEP_SCREEN_ON, keepScreenOn).apply();
    }

    public boolean isAlwaysLight() {
        return isKeepScreenOn();
    }

    /** The keep-screen-on wake lock is released when a screen pauses. */
    public boolean shouldReleaseWakeLock() {
        return isKeepScreenOn();
    }

    /** Whether the volume keys turn pages. */
    public boolean isTurnPageEnabled() {
        return mPrefs.getBoolean(KEY_TURN_PAGE, false);
    }

    public void setTurnPage(boolean turnPage) {
        mPrefs.edit().putBoolean(KEY_TURN_PAGE, turnPage).apply();
    }

    public boolean isTurnPage() {
        return isTurnPageEnabled();
    }

    /** Whether the news list screen hides its title bar. */
    public boolean isHideTitle() {
        return mPrefs.getBoolean(KEY_HIDE_TITLE, false);
    }

    /** The custom wallpaper's file path, or "" when the default background is used. */
    public String getWallpaperPath() {
        return mPrefs.getString(KEY_WALLPAPER_PATH, "");
    }

    public void setWallpaperPath(String path) {
        // SharedPreferences treats a null value as a removal, so setWallpaperPath(null) makes the
        // getter return "" again.
        mPrefs.edit().putString(KEY_WALLPAPER_PATH, path).apply();
    }

    public String getWallPaper() {
        return getWallpaperPath();
    }

    public String getBackgroundPath() {
        return getWallpaperPath();
    }

    public String getBackgroundImagePath() {
        return getWallpaperPath();
    }

    /** The chosen search engine's name, or "" when none has been stored. */
    public String getSearchEngineName() {
        return mPrefs.getString(KEY_SEARCH_ENGINE_NAME, "");
    }

    public void setSearchEngineName(String name) {
        mPrefs.edit().putString(KEY_SEARCH_ENGINE_NAME, name).apply();
    }

    /** The operator config's switch for the government sites row on the home page. */
    public void setGovernmentSiteToggle(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_GOVERNMENT_SITE, enabled).apply();
    }

    public boolean isGovernmentSitesEnabled() {
        // Defaults to false, so the row stays off until the config turns it on.
        return mPrefs.getBoolean(KEY_GOVERNMENT_SITE, false);
    }

    public boolean hasGovernmentSite() {
        return isGovernmentSitesEnabled();
    }

    /** Once the user closes the search page's app recommendation, it stays hidden. */
    public void setRecommendAppClosed(boolean closed) {
        mPrefs.edit().putBoolean(KEY_RECOMMEND_APP_CLOSED, closed).apply();
    }

    public boolean isRecommendAppEnabled() {
        // The flag is stored as "closed" and inverted, so the recommendation shows while the key
        // has never been written.
        return !mPrefs.getBoolean(KEY_RECOMMEND_APP_CLOSED, false);
    }
}
