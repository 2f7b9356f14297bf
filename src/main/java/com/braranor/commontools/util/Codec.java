package com.braranor.commontools.util;

import android.content.Context;

/**
 * Stored values by key. The same keys (e.g. "bookmark_table") are read and written through
 * {@link PreferenceUtils} elsewhere, so this reads and writes the same store.
 */
public class Codec {

    private Codec() {
    }

    /**
     * Pass-through only. Keys given here and to PreferenceUtils name the same entries.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        return PreferenceUtils.get(context, key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        PreferenceUtils.put(context, key, value);
    }
}
