package com.ixvirex.sdk.news.utils;

import android.content.Context;

/**
 * The prefix of the news analytics event names: the last part of the host's package name, for
 * example "sumebrowser" for com.braranor.sumebrowser. Null until init.
 */
public class EventPrefix {
    private static String prefix;

    public static void init(Context context) {
        String packageName = context.getPackageName();
        // With no dot in the package name, lastIndexOf gives -1 and the whole name is kept.
        prefix = packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static String get() {
        return prefix;
    }
}
