/*
 * Builds an auth token record from a JSON string. It reads token, priority, expiry and name
 * through JsonUtils, with defaults of empty string, zero and zero when a key is absent. Only the
 * token and the expiry have getters; priority and name can only be set.
 */
package com.ixvirex.sdk.news.configs;

import com.ixvirex.sdk.news.utils.JsonUtils;

public class AuthToken {
    private String token;
    private int priority;
    private long expires;
    private String name;

    /**
     * Each key is read separately with its own default, and each value is stored through its
     * setter.
     */
    public AuthToken(String dataAuthTola) {
        this.setToken(JsonUtils.getString(
                dataAuthTola, "token",
                ""));
        this.setPriority(JsonUtils.getInt(dataAuthTola,
                "priority", 0));
        this.setExpires(JsonUtils.getLong(dataAuthTola,
                "expires", 0L));
        this.setName(JsonUtils.getString(
                dataAuthTola, "name", ""));
    }

    public long getExpires() {
        return expires;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setName(String name) {
        this.name = name;
    }
}
