/*
 * Stand-in for com.ixvirex.sdk.core.DroiUser from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had. A plain local sign-in: users are rows of the local store's
 * "_User" table (LocalStore) and sessions are tokens it holds. Sign-up (by UserId), the anonymous
 * login and the phone one-time-code login work locally; the code is "sent" by keeping it in the
 * store, where only PhoneInbox reads it. Third-party sign-in (OAuth) is not available: it answers
 * with a "service unavailable" error.
 */
package com.ixvirex.sdk.core;

import android.app.Activity;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

public class DroiUser extends DroiObject {
    public enum OtpType {
        PHONE
    }

    /** The codes the real SDK passes on from its server for these failures. */
    static final int USER_EXISTS = 1040008;
    static final int WRONG_CODE = 1170405;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile DroiUser currentUser;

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

    private static <T extends DroiUser> T newUser(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    /** Opens a session for the user, stores the user and makes it the current one. */
    void signIn() {
        String token = UUID.randomUUID().toString();
        put("SessionToken", token);
        LocalStore.SESSIONS.put(token, getObjectId());
        super.save();
        currentUser = this;
    }

    public static <T extends DroiUser> T loginWithAnonymous(Class<T> type, DroiError error) {
        T user = newUser(type);
        user.put("AuthData", "anonymous");
        user.signIn();
        return user;
    }

    /** "Sends" a new six-digit code to the number: the store keeps it as the number's last code. */
    public static DroiError requestOTP(String contact, OtpType type) {
        LocalStore.CODES.put(contact, String.format("%06d", RANDOM.nextInt(1000000)));
        return new DroiError();
    }

    /**
     * Logs in with the last code sent to the number (it can be used once). The number's user is
     * made on its first login.
     */
    public static <T extends DroiUser> T loginOTP(String contact, OtpType type, String otp, Class<T> userType,
            DroiError error) {
        if (otp == null || !LocalStore.CODES.remove(contact, otp)) {
            error.setCode(WRONG_CODE);
            error.setAppendedMessage("wrong one-time code");
            return null;
        }
        T user = null;
        for (Map<String, Object> row : LocalStore.rows("_User")) {
            if (contact.equals(row.get("PhoneNum"))) {
                user = LocalStore.create(userType, row);
                break;
            }
        }
        if (user == null) {
            user = newUser(userType);
            user.put("PhoneNum", contact);
        }
        user.put("PhoneNumVerified", true);
        user.signIn();
        return user;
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

    /** Stores a new user under its UserId and signs it in; a taken UserId is refused. */
    public DroiError signUp() {
        String userId = getUserId();
        if (userId == null || userId.isEmpty()) {
            return new DroiError(30005, "UserId should not be null/empty");
        }
        for (Map<String, Object> row : LocalStore.rows("_User")) {
            if (userId.equals(row.get("UserId"))) {
                return new DroiError(USER_EXISTS, "user already exists");
            }
        }
        signIn();
        return new DroiError();
    }

    public DroiError logout() {
        String token = getSessionToken();
        if (token != null) {
            LocalStore.SESSIONS.remove(token);
        }
        values().remove("SessionToken");
        if (currentUser == this) {
            currentUser = null;
        }
        return new DroiError();
    }

    public boolean isLoggedIn() {
        String token = getSessionToken();
        return token != null && LocalStore.SESSIONS.containsKey(token);
    }

    public boolean isAnonymous() {
        return "anonymous".equals(get("AuthData"));
    }

    public String getSessionToken() {
        return (String) get("SessionToken");
    }

    public String getUserId() {
        return (String) get("UserId");
    }

    public void setUserId(String userId) {
        put("UserId", userId);
    }

    public void setPhoneNumber(String phoneNumber) {
        put("PhoneNum", phoneNumber);
        put("PhoneNumVerified", false);
    }

    /** Sends a code to the user's stored phone number. */
    public void validatePhoneNumberInBackground(DroiCallback<Boolean> callback) {
        String phone = (String) get("PhoneNum");
        DroiError error = phone == null ? new DroiError(30005, "no phone number") : requestOTP(phone, OtpType.PHONE);
        NoServer.answer(callback, error.isOk(), error);
    }

    /** Marks the user's phone number verified with the code sent to it. */
    public void confirmPhoneNumberPinCodeInBackground(String pinCode, DroiCallback<Boolean> callback) {
        String phone = (String) get("PhoneNum");
        DroiError error;
        if (phone == null || pinCode == null || !LocalStore.CODES.remove(phone, pinCode)) {
            error = new DroiError(WRONG_CODE, "wrong one-time code");
        } else {
            put("PhoneNumVerified", true);
            error = super.save();
        }
        NoServer.answer(callback, error.isOk(), error);
    }
}
