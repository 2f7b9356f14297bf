package com.braranor.sumebrowser.core.apis;

import com.braranor.sumebrowser.core.WebEngine;

/**
 * Clears the browsing data the engine keeps.
 */
public interface BrowserDataCleaner {
    void clearCache();

    void clearWebStorage();

    void clearFormData();

    void clearHttpAuthCredentials();

    void clearUsernamePassword();

    void clearGeolocationPermissions();

    void clearHistory();

    /**
     * These forward to the abstract methods, so an implementation only has to provide those.
     */
    default void clearPasswords() {
        clearUsernamePassword();
    }

    default void clearLocationAccess() {
        clearGeolocationPermissions();
    }

    /**
     * Cookies live in the engine's cookie store.
     */
    default void clearCookies() {
        // This goes through the process-wide WebEngine, so every cleaner clears the same store.
        WebEngine.getInstance().getCookieStore().clearCookies();
    }
}
