package com.braranor.homeview.util;

import android.net.Uri;

/**
 * Links to pages of the browser portal that display content passed in the link, such as the
 * text of a scanned QR code that is not a URL.
 */
public class UrlBuilder {

    static final String PORTAL = "http://browser.portal.example/";

    /**
     * For example build("show", "hello world") gives
     * "http://browser.portal.example/show?content=hello%20world".
     */
    public static String build(String page, String content) {
        // page is joined to PORTAL unencoded, while content is encoded; null content gives
        // "content=".
        return Uri.parse(PORTAL + page).buildUpon()
                .appendQueryParameter("content", content == null ? "" : content)
                .build().toString();
    }
}
