/*
 * Stand-in for com.iflytek.cloud.RecognizerResult of the iFlytek MSC speech SDK, which is not
 * served on Maven Central: one JSON fragment of recognized text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
