package com.braranor.commontools.http;

import okhttp3.OkHttpClient;

/**
 * Holds the app's shared OkHttpClient, so all requests share one connection pool and dispatcher.
 */
public class HttpManager {

    /**
     * volatile makes the double-checked creation publish a fully built instance.
     */
    private static volatile HttpManager instance;

    private final OkHttpClient httpClient;

    private HttpManager() {
        // Default OkHttp settings: no custom timeouts or interceptors.
        httpClient = new OkHttpClient();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
