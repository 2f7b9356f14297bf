/*
 * Part of the stand-in for the app maker's backend-as-a-service and account SDK (DroiCore), which
 * cannot be had. There is no server behind the stand-in: every call that would reach one answers
 * with this error.
 */
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

final class NoServer {
    static final int CODE = 1070503;
    static final String MESSAGE = "service unavailable";

    private NoServer() {
    }

    /** Sets the error on the caller's holder (if any) and returns it. */
    static DroiError fail(DroiError error) {
        if (error == null) {
            return new DroiError(CODE, MESSAGE);
        }
        error.setCode(CODE);
        error.setAppendedMessage(MESSAGE);
        return error;
    }

    /** Hands the result to the callback later, on the calling thread's dispatcher. */
    static <T> void answer(final DroiCallback<T> callback, final T result, final DroiError error) {
        if (callback != null) {
            TaskDispatcher.currentTaskDispatcher().enqueueTask(() -> callback.result(result, error));
        }
    }
}
