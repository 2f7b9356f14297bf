package com.braranor.commontools.http;

import okhttp3.Request;

/**
 * Result of a {@link NetworkClient} request whose body is read as text. Both methods run on the
 * main thread.
 */
public abstract class TextCallback {

    /**
     * The request failed, or the server answered with a non-2xx status.
     */
    public abstract void onError(Request request, Exception e);

    /**
     * Gets the whole body of a 2xx response, possibly empty.
     */
    public abstract void onResponse(String response);
}
