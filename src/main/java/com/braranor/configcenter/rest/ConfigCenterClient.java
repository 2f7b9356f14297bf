/*
 * Builds one shared Retrofit client for the configuration server and hands out a RestInterface
 * proxy for it. The first getInstance call creates the client with Gson for bodies and an
 * interceptor that sets every request's User-Agent to Android. getRestService then creates the
 * proxy on first use and reuses it afterwards.
 */
package com.braranor.configcenter.rest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigCenterClient {
    public final String baseUrl = "http://browser.configcenter.example";
    public final String testBaseUrl = "http://test.configcenter.example:8080";
    /**
     * System property naming another server to use instead of baseUrl, e.g. the stand-in in
     * stubs/configserver; read once, when the client is first built.
     */
    public static final String BASE_URL_PROPERTY = "configcenter.baseUrl";

    /**
     * getInstance creates this on first use and keeps it for the life of the process, so every
     * caller shares one OkHttp client and one Retrofit instance.
     */
    private static ConfigCenterClient instance;
    private Retrofit retrofit;
    private RestInterface restService;

    private ConfigCenterClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new UserAgentInterceptor("Android"));
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
    }

    public static ConfigCenterClient getInstance() {
        if (null == instance) {
            instance = new ConfigCenterClient();
        }
        return instance;
    }

    /**
     * Retrofit builds the proxy from RestInterface's annotations on the first call, and later
     * calls return that cached object.
     */
    public RestInterface getRestService() {
        if (null == restService) {
            restService = retrofit.create(RestInterface.class);
        }
        return restService;
    }

    // Replaces any existing User-Agent header with a fixed value
    private class UserAgentInterceptor implements Interceptor {

        private static final String USER_AGENT_HEADER = "User-Agent";

        private final String userAgent;

        UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // removeHeader must run before addHeader, because addHeader appends rather than
            // replaces; otherwise a request that already had a User-Agent would go out with two.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .removeHeader(USER_AGENT_HEADER)
                    .addHeader(USER_AGENT_HEADER, userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }
}
