package com.braranor.commontools.util;

import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * Tells URLs from other text and turns typed or stored addresses into loadable URLs.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * True for text with a scheme the platform accepts (http, https, file, content, about,
     * javascript, asset and resource URLs) and for a bare web address such as "baidu.com/news".
     * Surrounding spaces are ignored; other text, null and "" give false.
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Text made only of spaces passes the empty check, trims to "", and both tests below
        // reject it.
        String trimmed = text.trim();
        return URLUtil.isValidUrl(trimmed) || isWebUrl(trimmed);
    }

    public static boolean isValidUrl(String url) {
        return isUrl(url);
    }

    /**
     * True when the whole text is a web address, with or without an http, https or rtsp scheme.
     */
    public static boolean isWebUrl(String url) {
        // matches() requires the whole text to be an address, unlike find().
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * True for http:// and https:// URLs.
     */
    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static boolean isHttpUrl(String url) {
        return isNetworkUrl(url);
    }

    /**
     * True for the browser's own pages, addressed as ume://... or native://...
     */
    public static boolean isNativePageUrl(String url) {
        return url != null && (url.startsWith("ume://") || url.startsWith("native://"));
    }

    /**
     * Trims the text and puts "http://" in front unless it already has a scheme, so
     * "baidu.com" gives "http://baidu.com" and "ume://newtab/" is kept.
     */
    public static String formatUrl(String url) {
        // The url must not be null.
        String trimmed = url.trim();
        if (URLUtil.isValidUrl(trimmed) || trimmed.contains("://")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }

    public static String toUrl(String url) {
        return formatUrl(url);
    }

    public static String normalizeUrl(String url) {
        return formatUrl(url);
    }

    public static String fixUrl(String url) {
        return formatUrl(url);
    }
}
