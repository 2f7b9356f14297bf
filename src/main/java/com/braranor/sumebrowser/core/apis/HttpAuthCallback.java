package com.braranor.sumebrowser.core.apis;

public interface HttpAuthCallback {
    void proceed(String username, String password);

    void cancel();

    /**
     * Host and realm name the credentials that are asked for.
     */
    String getHost();

    String getRealm();
}
