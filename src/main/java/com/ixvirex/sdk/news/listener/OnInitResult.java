/*
 * Callback that reports only whether initialization succeeded or failed, with no details.
 */
package com.ixvirex.sdk.news.listener;

public interface OnInitResult {
    /**
     * 初始化成功
     */
    void onSuccess();
    /**
     * 初始化失败
     */
    void onFail();
}
