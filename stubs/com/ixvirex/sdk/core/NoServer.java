/*
 * Part of the stand-in for the app maker's backend-as-a-service and account SDK (DroiCore), which
 * cannot be had. There is no server behind the stand-in: every call that only a server could answer
 * (third-party sign-in, uploads, unknown cloud functions) answers with this error.
 */
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

final class NoServer {
    static final int CODE = 1070503;
    static final String MESSAGE = "service unavailable";

    private NoServer() {
    }

    static final int NOT_FOUND_CODE = 1070404;

    /** The object has no row in the local store. */
    static DroiError notFound() {
        return new DroiError(NOT_FOUND_CODE, "object not found");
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
