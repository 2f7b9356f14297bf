/*
 * Wraps one SharedPreferences file held in static fields, with string get and put. Callers call
 * init once with a Context and a file name; every later call uses that file.
 */
package com.ixvirex.sdk.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class NewsPrefs {
	/**
	 * Static state is set by init. Before init, getString returns the default and putString does
	 * nothing.
	 */
	private static Context appContext = null;
	private static SharedPreferences preferences = null;

	/**
	 * The constructor exists only to fill the static fields. Each init call replaces the context
	 * and the file used by every later call.
	 */
	private NewsPrefs(Context context, String name) {
		appContext = context;
		preferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defaultValue) {
		return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
	}

	public static void init(Context context, String name) {
		new NewsPrefs(context, name);
	}

	public static void putString(String key, String value) {
		if (preferences != null) {
			// commit writes synchronously on the calling thread. Its success flag is ignored.
			preferences.edit().putString(key, value).commit();
		}
	}

}
