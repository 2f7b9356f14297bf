package com.ixvirex.sdk.news.http;

import com.ixvirex.sdk.news.utils.Logger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET on the shared client; must not run on the main thread.
 */
public class HttpHelper {
    /**
     * Returns the body decoded with charset, or null when the request fails or the status is not
     * 2xx. userAgent is sent when not empty.
     */
    public static String get(String url, String userAgent, String charset) {
        // url must parse as an http or https url. This line is outside the try, so a bad url
        // throws to the caller rather than returning null.
        Request.Builder builder = new Request.Builder().url(url);
        if (userAgent != null && userAgent.length() > 0) {
            builder.header("User-Agent", userAgent);
        }
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = HttpClientHolder.getClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // An unknown charset name throws here, is logged below and gives null.
            return new String(response.body().bytes(), charset);
        } catch (Exception e) {
            Logger.log("DROI_NEWS", "GET failed: " + url + " " + e);
            return null;
        }
    }
}
