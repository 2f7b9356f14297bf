package com.ixvirex.sdk.core.priv;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Base64 text for probe payloads and digests, and the core SDK's local-DNS setting. */
public final class Codec {
    private static final String PREFS = "droi_core";
    private static final String KEY_USE_LOCAL_DNS = "use_local_dns";

    private Codec() {
    }

    public static byte[] decode(String text) {
        // NO_WRAP means no line breaks in the text. Input that is not valid Base64 makes decode
        // throw IllegalArgumentException.
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] md5(byte[] data) {
        try {
            // The digest is always 16 bytes. Every Java platform must provide MD5, so the catch is
            // not expected to run.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isUseLocalDns(Context context) {
        // This is false until the key has been stored in these preferences.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_USE_LOCAL_DNS, false);
    }
}
