package com.ixvirex.sdk.core.priv;

import android.content.Context;

/** Holds the application context the core SDK was initialized with. */
public final class CorePriv {
    private static Context context;

    private CorePriv() {
    }

    public static void setContext(Context ctx) {
        // Only the application context is kept, so no activity is held. Passing null clears it.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
