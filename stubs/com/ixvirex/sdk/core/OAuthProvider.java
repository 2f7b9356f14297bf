/*
 * Stand-in for com.ixvirex.sdk.core.OAuthProvider from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had. The providers' keys come from the server, so they are
 * never ready and fetching them answers with a "service unavailable" error; a created provider can
 * not sign in.
 */
package com.ixvirex.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

public class OAuthProvider {
    public enum AuthProvider {
        QQ, Weixin, Sina
    }

    private final String name;
    private String redirectedUrl;

    protected OAuthProvider() {
        this(null);
    }

    private OAuthProvider(String name) {
        this.name = name;
    }

    public static OAuthProvider createAuthProvider(AuthProvider type, Context context) {
        return new OAuthProvider(type.name());
    }

    public static boolean isOAuthKeysReady() {
        return false;
    }

    public static DroiError fetchOAuthKeys() {
        return NoServer.fail(null);
    }

    public String getOAuthProviderName() {
        return name;
    }

    public void setRedirectedUrl(String url) {
        redirectedUrl = url;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public String getAppId() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public boolean isTokenValid() {
        return false;
    }

    protected DroiError requestToken(Activity activity, DroiCallback<Boolean> callback) {
        return NoServer.fail(null);
    }
}
