/*
 * Gives JavaScript the current user's session token and object id, re-reading each from UMeUser
 * only while a user is logged in.
 */
package com.braranor.selfspread.interaction;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ixvirex.ume.baassdk.model.UMeUser;

public class JsObject {
    private static final String TAG = "JsObject";

    /**
     * Both fields keep the last value read across calls, so with no logged-in user the previous
     * value, or the initial empty string, is returned.
     */
    private String sessionToken = "";
    private String objectId = "";

    @JavascriptInterface
    public String getToken() {
        UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
        if (currentUser != null && currentUser.isLoggedIn()) {
            sessionToken = currentUser.getSessionToken();
        }
        Log.e(TAG, "getToken: [hidden]");
        return sessionToken;
    }

    @JavascriptInterface
    public String getObjectId() {
        UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
        if (currentUser != null && currentUser.isLoggedIn()) {
            objectId = currentUser.getObjectId();
        }
        Log.e(TAG, "getObjectId: " + objectId);
        return objectId;
    }
}
