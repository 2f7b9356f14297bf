package com.fenvezo.sdk.util;

import android.content.Context;

/** When the app's ad config (StorageUtil.fetchAppConfig) is pulled again. */
public class PolyConfig {
    private static final String PREFS = "fenvezo_poly_config";
    private static final String KEY_PULL_TIME = "config_pull_time";
    private static final String KEY_PULL_OK = "config_pull_ok";
    private static final long EXPIRY_MS = 24 * 60 * 60 * 1000L;

    /** The app id saved by AdView.saveAdId. */
    public static String cachedAppId;

    /** No pull within the last day. */
    public static boolean isConfigExpired(Context context) {
        // A pull that was never recorded reads as time 0, so a fresh install always counts as
        // expired.
        long last = context.getSharedPreferences(PREFS, 0).getLong(KEY_PULL_TIME, 0);
        // Strictly greater: exactly 86,400,000 ms after the last pull is still fresh. A clock set
        // back before the last pull gives a negative gap, which is not expired.
        return System.currentTimeMillis() - last > EXPIRY_MS;
    }

    /** The config may be pulled: the app has an id to pull it for. */
    public static boolean configIsValid(Context context) {
        return AdUtil.isNotBlank(cachedAppId) || AdUtil.isNotBlank(AdUtil.getFenvezoId(context));
    }

    /** Records a pull (now) and whether it succeeded. */
    public static void recordConfigPull(Context context, boolean success) {
        // The time is stored even when the pull failed, so a failed pull also waits a full day
        // before the config counts as expired.
        context.getSharedPreferences(PREFS, 0).edit().putLong(KEY_PULL_TIME, System.currentTimeMillis())
                .putBoolean(KEY_PULL_OK, success).commit();
    }
}
