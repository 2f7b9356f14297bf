/*
 * Stand-in for com.umeng.socialize.UMShareAPI from the Umeng share SDK (umeng-share), which is not
 * served on Maven Central. The stand-in ShareAction hands shares to Android's own chooser, so there
 * is no platform login or callback state to keep: these calls do nothing.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** The real SDK saves a pending platform callback here. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** The real SDK passes platform SDK results (login, share) back to its listeners here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The real SDK drops its platform handlers here. */
    public void release() {
    }
}
