package com.braranor.sumebrowser.usercenter.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast per screen: a new message replaces the one still showing, and cancel() removes it
 * when the screen goes away.
 */
public class ToastHelper {
    private Toast toast;

    public void show(Context context, String text) {
        // Cancels the one still showing first, so quick messages replace each other instead of
        // queueing.
        cancel();
        // The application context keeps the toast from holding on to the screen's activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Same as show.
     */
    public void showText(Context context, String text) {
        show(context, text);
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
