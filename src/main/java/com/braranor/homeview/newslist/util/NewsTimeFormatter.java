package com.braranor.homeview.newslist.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts for news items.
 */
public class NewsTimeFormatter {
    /** The current time in UTC as ISO 8601 with milliseconds, e.g. 2024-01-02T03:04:05.678Z. */
    public static String formatNowUtc() {
        // A new format on every call, as SimpleDateFormat is not thread-safe; Locale.US keeps the
        // digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
