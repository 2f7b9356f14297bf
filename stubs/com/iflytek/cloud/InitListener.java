/*
 * Stand-in for com.iflytek.cloud.InitListener of the iFlytek MSC speech SDK, which is not served
 * on Maven Central: told the outcome of setting up a recognizer.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
