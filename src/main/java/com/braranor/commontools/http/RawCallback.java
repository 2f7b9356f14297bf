package com.braranor.commontools.http;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of a {@link NetworkClient} request that hands over the response itself. Both methods run
 * on OkHttp's background thread, so the body can be streamed there; the receiver owns the body.
 */
public abstract class RawCallback {

    /**
     * The request failed, or the server answered with a non-2xx status.
     */
    public abstract void onFailure(Request request, Exception e);

    public abstract void onResponse(Response response);
}
