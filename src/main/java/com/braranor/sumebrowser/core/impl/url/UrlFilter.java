package com.braranor.sumebrowser.core.impl.url;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Sorts the URLs a page navigates to: those the web view loads itself and those that belong to
 * other apps (tel:, intent:, weixin:...).
 */
public class UrlFilter {
    /**
     * Compared against the lower-cased scheme, so entries must stay lower case.
     */
    private static final String[] BROWSER_SCHEMES = {
            "http", "https", "ftp", "file", "content", "about", "javascript", "data", "blob", "ume", "native"
    };

    private UrlFilter() {
    }

    /**
     * True when the web view loads the URL itself: a browser scheme, or no scheme at all.
     */
    public static boolean isSpecialUrl(String url) {
        // Null or empty counts as a URL the web view handles itself.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // Trimmed so leading spaces do not hide the scheme.
        String scheme = Uri.parse(url.trim()).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return true;
        }
        // Locale.US keeps the lowering independent of the device language; under Turkish rules
        // "FILE" would become "fıle" and match nothing.
        scheme = scheme.toLowerCase(Locale.US);
        for (String browserScheme : BROWSER_SCHEMES) {
            if (browserScheme.equals(scheme)) {
                return true;
            }
        }
        return false;
    }
}
