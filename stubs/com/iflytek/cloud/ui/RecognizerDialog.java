/*
 * Stand-in for com.iflytek.cloud.ui.RecognizerDialog of the iFlytek MSC speech SDK, which is not
 * served on Maven Central. This build carries no speech engine: setting up reports failure to the
 * init listener, and show() reports speech as unavailable through the listener's onError instead
 * of opening a recording dialog.
 */
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
    /** Error code used for "no speech engine available". */
    private static final int ERROR_NO_ENGINE = 21001;

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        if (initListener != null) {
            initListener.onInit(ERROR_NO_ENGINE);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_NO_ENGINE, "speech recognition is not available"));
        }
    }
}
