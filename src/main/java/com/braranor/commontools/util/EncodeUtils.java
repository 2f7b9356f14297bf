package com.braranor.commontools.util;

import android.util.Base64;

public class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * URL-safe Base64 without line breaks, so the result can go straight into a query string.
     */
    public static String encode(byte[] data) {
        // URL_SAFE writes '-' and '_' instead of '+' and '/'. The '=' padding is kept.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
