/*
 * Signs a user in through the Facebook Android SDK and exposes the resulting access token as an
 * OAuthProvider. The constructor fixes the read permissions. requestToken reads the app id from
 * AuthConfig, initializes the SDK, registers a login callback on this instance's callbackManager
 * and starts the login flow. The outcome arrives only once the host activity passes its activity
 * result to handleActivityResult, which lets the registered callback report to the DroiCallback.
 * getId, getToken and isTokenValid read the SDK's current access token and yield null or false
 * until the SDK is initialized.
 */
package com.ixvirex.sdk.core.priv;

import android.app.Activity;
import android.content.Intent;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;
import com.ixvirex.sdk.core.OAuthProvider;
import com.ixvirex.sdk.internal.DroiLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FacebookOAuthProvider extends OAuthProvider {
    private static final String PROVIDER_NAME = "Facebook";
    private static final String LOG_TAG = "FacebookAuth";
    private static final String APP_ID_KEY = "AppId";

    private String appId;
    private List<String> permissions;
    /**
     * Created with the provider. The same instance is registered with LoginManager in requestToken
     * and fed in handleActivityResult, so replacing it would cut the login result off from the
     * callback.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookOAuthProvider(String options) {
        // Options are a comma-separated permission list used as is, without trimming:
        // "email,user_friends" gives two permissions, and null falls back to public_profile plus
        // email.
        if (options == null) {
            permissions = Arrays.asList("public_profile", "email");
        } else {
            permissions = Arrays.asList(options.split(","));
        }
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getId() {
        if (FacebookSdk.isInitialized()) {
            AccessToken at = AccessToken.getCurrentAccessToken();
            return at == null ? null : at.getUserId();
        }

        return null;
    }

    @Override
    public String getOAuthProviderName() {
        return PROVIDER_NAME;
    }

    @Override
    public String getToken() {
        if (FacebookSdk.isInitialized()) {
            AccessToken at = AccessToken.getCurrentAccessToken();
            return at == null ? null : at.getToken();
        }

        return null;
    }

    @Override
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isTokenValid() {
        // True only when the SDK is initialized and a current token exists that has not expired.
        if (FacebookSdk.isInitialized()) {
            AccessToken at = AccessToken.getCurrentAccessToken();
            if (at != null && !at.isExpired()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected DroiError requestToken(Activity activity, final DroiCallback<Boolean> callback) {
        DroiError error = null;

        // Fails early with code 1070001, before touching the SDK, when AuthConfig has no OAuth
        // keys.
        if (!AuthConfig.getInstance().hasOAuthKeys()) {
            DroiLog.e(LOG_TAG, "Can not find OAuth keys");
            error = new DroiError(1070001, "Can not found OAuth keys.");
            return error;
        }

        Map<String, Object> config = AuthConfig.getInstance().getProviderConfig(PROVIDER_NAME);
        if (config != null && config.containsKey(APP_ID_KEY)) {
            appId = (String) config.get(APP_ID_KEY);

            // The application id is set before sdkInitialize so the SDK starts with the configured
            // app.
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(activity.getApplicationContext());

            LoginManager manager = LoginManager.getInstance();
            // Each call registers a new callback. Success reports true, cancel reports false with
            // code 1070018, and an SDK error reports false with code 1070001 and the exception
            // text.
            manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    loginResult.getAccessToken();
                    if (callback != null) {
                        callback.result(true, new DroiError());
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.result(false, new DroiError(1070018, null));
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    if (callback != null) {
                        callback.result(false, new DroiError(1070001, e.toString()));
                    }
                }
            });

            manager.logInWithReadPermissions(activity, permissions);
            // The empty DroiError only means the login flow was started; success or failure is
            // delivered later through the callback.
            error = new DroiError();

        } else {
            DroiLog.e(LOG_TAG, "Facebook not found.");
            error = new DroiError(1070001, "Facebook not found.");
        }

        return error;
    }
}
