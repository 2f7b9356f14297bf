package com.ixvirex.sdk.news.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for news items.
 */
public class TimeFormatUtils {
    /**
     * "刚刚", "n分钟前", "n小时前", "n天前", else the month and day, for a time in milliseconds
     * (values below 10^12 are taken as seconds); "" for 0 or less.
     */
    public static String formatRelativeTime(long time) {
        if (time <= 0) {
            return "";
        }
        // A time in seconds such as 1700000000 becomes 1700000000000 ms here.
        if (time < 1000000000000L) {
            time *= 1000;
        }
        // A time in the future gives a negative diff, which falls into "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            // Integer division truncates: a diff of 119 s gives "1分钟前", and 47 h gives "1天前".
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 7 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
    }
}
