/*
 * Callback that hands a finished request's HttpResult, typed by R, to the caller.
 */
package com.ixvirex.sdk.news.listener;

import com.ixvirex.sdk.news.http.HttpResult;

public interface OnHttpResult<T,R> {
    /**
     * request result
     */
    void onResult(HttpResult<R> result);
}
