package com.ixvirex.sdk.feedback;

import com.ixvirex.sdk.DroiError;

/** Result of DroiFeedback.submitFeedbackInBackground, delivered on the main thread. */
public interface DroiFeedbackSendListener {
	/**
	 * result is true only when the save succeeded; error holds its code.
	 */
	void onSendResult(boolean result, DroiError error);
}
