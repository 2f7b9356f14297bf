package com.braranor.commontools.util;

import android.content.Context;

/**
 * Reads the preferences file of PreferenceUtils.
 */
public class SharedPrefUtils {

    private SharedPrefUtils() {
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        // A value stored under the key as another type throws ClassCastException.
        return PreferenceHelper.getString(context, key, null);
    }
}
