/*
 * Stand-in for com.ixvirex.sdk.core.DroiUser from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had. There is no signed-in user until one is made: only the
 * anonymous login is local (it makes a user with a local session); sign-up, one-time-password,
 * OAuth and phone calls need the server and answer with a "service unavailable" error.
 */
package com.ixvirex.sdk.core;

import android.app.Activity;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

import java.util.UUID;

public class DroiUser extends DroiObject {
    public enum OtpType {
        PHONE
    }

    private static volatile DroiUser currentUser;

    private boolean anonymous;
    private String sessionToken;

    public static DroiUser getCurrentUser() {
        return currentUser;
    }

    public static <T extends DroiUser> T getCurrentUser(Class<T> type) {
        DroiUser user = currentUser;
        return type.isInstance(user) ? type.cast(user) : null;
    }

    /** No user is ever made automatically here, whatever the setting. */
    public static void setAutoAnonymousUser(boolean enabled) {
    }

    public static <T extends DroiUser> T loginWithAnonymous(Class<T> type, DroiError error) {
        T user;
        try {
            user = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        DroiUser local = user;
        local.anonymous = true;
        local.sessionToken = UUID.randomUUID().toString();
        currentUser = local;
        return user;
    }

    public static DroiError requestOTP(String contact, OtpType type) {
        return NoServer.fail(null);
    }

    public static <T extends DroiUser> T loginOTP(String contact, OtpType type, String otp, Class<T> userType,
            DroiError error) {
        NoServer.fail(error);
        return null;
    }

    /** The sign-in cannot start: returns false and gives the error to the callback. */
    public static <T extends DroiUser> boolean loginOAuthAsync(Activity activity, OAuthProvider provider,
            DroiCallback<T> callback, Class<T> type) {
        NoServer.answer(callback, null, NoServer.fail(null));
        return false;
    }

    public boolean bindOAuth(Activity activity, OAuthProvider provider, DroiCallback<Boolean> callback) {
        NoServer.answer(callback, false, NoServer.fail(null));
        return false;
    }

    public boolean unbindOAuth(Activity activity, OAuthProvider provider, DroiCallback<Boolean> callback) {
        NoServer.answer(callback, false, NoServer.fail(null));
        return false;
    }

    public DroiError signUp() {
        return NoServer.fail(null);
    }

    public DroiError logout() {
        sessionToken = null;
        if (currentUser == this) {
            currentUser = null;
        }
        return new DroiError();
    }

    public boolean isLoggedIn() {
        return sessionToken != null;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUserId() {
        return (String) get("UserId");
    }

    public void setPhoneNumber(String phoneNumber) {
        put("PhoneNum", phoneNumber);
    }

    public void validatePhoneNumberInBackground(DroiCallback<Boolean> callback) {
        NoServer.answer(callback, false, NoServer.fail(null));
    }

    public void confirmPhoneNumberPinCodeInBackground(String pinCode, DroiCallback<Boolean> callback) {
        NoServer.answer(callback, false, NoServer.fail(null));
    }
}
