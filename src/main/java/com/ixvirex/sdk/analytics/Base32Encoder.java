package com.ixvirex.sdk.analytics;

import java.nio.charset.StandardCharsets;

/**
 * RFC 4648 base32 of a string's UTF-8 bytes, used for event values that are not plain words.
 */
class Base32Encoder {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /**
     * @param padding   whether to end the text with "=" to a multiple of 8 characters
     * @param lowerCase whether to write the letters in lower case
     */
    static String encode(String value, boolean padding, boolean lowerCase) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            // Only the low `bits` bits of buffer are ever read, and bits stays at 12 or below.
            // Older bits shifted out of the int do no harm.
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                out.append(ALPHABET.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            // The last 1 to 4 bits are filled with zero bits on the right. For example, "f" (0x66)
            // gives "MY", or "MY======" with padding.
            out.append(ALPHABET.charAt((buffer << (5 - bits)) & 31));
        }
        while (padding && out.length() % 8 != 0) {
            out.append('=');
        }
        String text = out.toString();
        // An empty value gives "" with or without padding.
        return lowerCase ? text.toLowerCase() : text;
    }
}
