/*
 * Part of the stand-in for the app maker's backend-as-a-service and account SDK (DroiCore), which
 * cannot be had. The real service texts a one-time code to the phone; here the code stays in the
 * local store, and this is the phone's inbox: the last code "sent" to a number, or null. The app
 * never reads it; a test does, as the user would read the text message.
 */
package com.ixvirex.sdk.core;

public final class PhoneInbox {
    private PhoneInbox() {
    }

    public static String lastCode(String phoneNumber) {
        return LocalStore.CODES.get(phoneNumber);
    }
}
