/*
 * Stand-in for com.ixvirex.sdk.core.priv.AuthConfig from the app maker's account SDK (DroiCore),
 * which cannot be had: the sign-in providers' keys, which DroiCore fetches from its server. There
 * is no server (see OAuthProvider.fetchOAuthKeys), so there are no keys.
 */
package com.ixvirex.sdk.core.priv;

import com.ixvirex.sdk.core.OAuthProvider;

import java.util.Map;

public class AuthConfig {
    private static final AuthConfig INSTANCE = new AuthConfig();

    public static AuthConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the providers' keys have been fetched; never, without the server. */
    public boolean hasOAuthKeys() {
        return OAuthProvider.isOAuthKeysReady();
    }

    /** One provider's keys (such as "AppId"); none without the server. */
    public Map<String, Object> getProviderConfig(String provider) {
        return null;
    }
}
