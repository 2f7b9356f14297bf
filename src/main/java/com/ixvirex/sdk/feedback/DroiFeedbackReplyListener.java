package com.ixvirex.sdk.feedback;

import com.ixvirex.sdk.DroiError;

import java.util.List;

/** Result of DroiFeedback.getReplyInBackground, delivered on the main thread. */
public interface DroiFeedbackReplyListener {
	/**
	 * error holds the query's outcome; check it before using replies.
	 */
	void onReplyResult(List<DroiFeedbackInfo> replies, DroiError error);
}
