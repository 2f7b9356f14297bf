package com.braranor.commontools.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class HashUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    public static String hash(byte[] data) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
        // Each byte gives two hex characters, so the 16 bytes of an MD5 digest give 32 characters.
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The mask drops the sign bits the shift copies in from a negative byte. For example,
            // 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0f is 10, which gives 'a'.
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Digest of the UTF-8 bytes of the text.
     */
    public static String hash(String text) {
        return hash(text.getBytes(UTF_8));
    }

    public static String md5(String text) {
        return hash(text);
    }
}
