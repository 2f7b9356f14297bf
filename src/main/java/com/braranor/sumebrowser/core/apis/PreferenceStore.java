package com.braranor.sumebrowser.core.apis;

/**
 * Cookie store of the engine: values are cookie strings keyed by URL.
 */
public interface PreferenceStore {
    void putPreference(String url, String value);

    String getPreference(String url);

    void setEnabled(boolean enabled);

    /**
     * Opening the store removes all cookies (see AndroidCookieStore).
     */
    void open();

    void sync();

    void close();

    void reset();

    /**
     * Removes all cookies; the stores do it in open().
     */
    default void clearCookies() {
        // This only calls open, so overriding open also changes what clearing cookies does.
        open();
    }
}
