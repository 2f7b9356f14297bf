/*
 * Shows a toast from any thread by posting to a main-looper handler. The previous toast is
 * cancelled first, so only the latest text stays visible. Durations other than LENGTH_SHORT and
 * LENGTH_LONG are ignored.
 */
package com.fenvezo.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String text, final int duration) {
        // The application context keeps the static toast field from holding on to the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
            try {
                handler.post(new Runnable() {
                    public void run() {
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(appContext, text, duration);
                        toast.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
