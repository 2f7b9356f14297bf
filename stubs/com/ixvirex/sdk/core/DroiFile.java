/*
 * Stand-in for com.ixvirex.sdk.core.DroiFile from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had. A file's address comes from the server once uploaded; with
 * no server there is none, so getUri() is null.
 */
package com.ixvirex.sdk.core;

import android.net.Uri;

public class DroiFile {
    private final byte[] data;

    public DroiFile(byte[] data) {
        this.data = data;
    }

    public Uri getUri() {
        return null;
    }
}
