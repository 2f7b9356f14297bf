/*
 * Stand-in for com.iflytek.cloud.ui.RecognizerDialogListener of the iFlytek MSC speech SDK, which
 * is not served on Maven Central.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
