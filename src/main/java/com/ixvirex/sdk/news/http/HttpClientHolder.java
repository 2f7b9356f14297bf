package com.ixvirex.sdk.news.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client every news source shares.
 */
public class HttpClientHolder {
    private static OkHttpClient client;

    /**
     * Built lazily under the class lock, so concurrent first calls still share a single client.
     * Connect and read each give up after 10 seconds.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
