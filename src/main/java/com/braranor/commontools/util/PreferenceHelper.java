package com.braranor.commontools.util;

import android.content.Context;

/**
 * Typed access to the preferences file of PreferenceUtils.
 */
public class PreferenceHelper {

    private PreferenceHelper() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return (String) PreferenceUtils.get(context, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return (Integer) PreferenceUtils.get(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (Boolean) PreferenceUtils.get(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceUtils.put(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceUtils.put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtils.put(context, key, value);
    }
}
