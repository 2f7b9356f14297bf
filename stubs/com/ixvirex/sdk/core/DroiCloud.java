/*
 * Stand-in for com.ixvirex.sdk.core.DroiCloud from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had. Cloud REST calls need the server, so each answers with a
 * "service unavailable" error and no reply.
 */
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

public class DroiCloud {
    public enum Method {
        GET, POST
    }

    public static <T extends DroiObject> T callRestApi(String apiKey, String path, Method method, DroiObject request,
            Class<T> replyType, String sessionToken, DroiError error) {
        NoServer.fail(error);
        return null;
    }

    public static String callRestApi(String apiKey, String path, Method method, String body, DroiError error) {
        NoServer.fail(error);
        return null;
    }

    public static void callRestApiInBackground(String apiKey, String path, Method method, String body,
            DroiCallback<String> callback) {
        NoServer.answer(callback, null, NoServer.fail(null));
    }
}
