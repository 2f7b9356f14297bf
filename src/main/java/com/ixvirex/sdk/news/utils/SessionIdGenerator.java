package com.ixvirex.sdk.news.utils;

import java.util.UUID;

/**
 * Ids for news analytics sessions.
 */
public class SessionIdGenerator {
    /** A new random id, 32 hex digits. */
    public static String generate() {
        // The UUID string is 36 characters; dropping its four hyphens leaves the 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
