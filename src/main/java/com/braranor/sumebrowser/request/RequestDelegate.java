package com.braranor.sumebrowser.request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client of the browser server for the whole app; JSON bodies through Gson.
 */
public class RequestDelegate {
    /**
     * A base address set through BASE_URL_PROPERTY must also end in '/', or Retrofit refuses it
     * when the client is built.
     */
    public static final String BASE_URL = "http://api.browser.example/";
    /** System property naming another server to use instead of BASE_URL; read once. */
    public static final String BASE_URL_PROPERTY = "request.baseUrl";

    private static RequestDelegate instance;
    private final RequestClient requestClient;

    private RequestDelegate() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        requestClient = retrofit.create(RequestClient.class);
    }

    /**
     * Synchronized so only one client is built; the system property is read only on that first
     * call.
     */
    public static synchronized RequestDelegate getInstance() {
        if (instance == null) {
            instance = new RequestDelegate();
        }
        return instance;
    }

    public RequestClient getRequestClient() {
        return requestClient;
    }
}
