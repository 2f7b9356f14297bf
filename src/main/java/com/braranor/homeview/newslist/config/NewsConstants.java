package com.braranor.homeview.newslist.config;

/**
 * Switches of the native news list.
 */
public class NewsConstants {
    /** Debug pass over the list after each update. */
    public static boolean enabled = false;
}
