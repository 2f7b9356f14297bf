package com.braranor.commontools.view;

import android.content.Context;
import android.widget.Toast;

import com.fenvezo.sdk.util.ToastUtil;

/**
 * Short toasts, shown on the main thread from any thread through ToastUtil, which also cancels
 * the toast it showed before.
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(Context context, String text) {
        // The duration is always LENGTH_SHORT. A longer toast needs ToastUtil.showToast called
        // directly with a duration.
        ToastUtil.showToast(context, text, Toast.LENGTH_SHORT);
    }
}
