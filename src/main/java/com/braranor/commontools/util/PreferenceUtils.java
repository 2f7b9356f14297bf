package com.braranor.commontools.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's small settings in one shared preferences file. The typed accessor is
 * picked from the runtime type of the default value (get) or of the value (put): Integer, Boolean,
 * Long and Float map to their own accessors, anything else is stored as a string.
 * PreferenceHelper and SharedPrefUtils use the same file through get and put.
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "common_prefs";

    private PreferenceUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        // All the wrappers share this single file name, so keys must be unique across them.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A value stored under the key with another type than the default makes the platform
     * accessor throw ClassCastException. A null default reads a string with a null default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = getPreferences(context);
        // The default's type picks the accessor. For example, after storing 5L, a default of 0
        // throws while a default of 0L returns 5.
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // Any other default type, such as a Double 1.5, is read as the string "1.5", and the
        // result is a String.
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Written asynchronously with apply(); later reads in this process see the new value at once.
     * A null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their text, so a Double 2.5 comes back as the String
            // "2.5".
            editor.putString(key, value == null ? null : value.toString());
        }
        // Errors in writing to disk are not reported to the caller.
        editor.apply();
    }

    /**
     * Same as get.
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    /**
     * Same as get.
     */
    public static Object getData(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    /**
     * Same as get.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    /**
     * Same as put.
     */
    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    /**
     * Same as put.
     */
    public static void putData(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }
}
