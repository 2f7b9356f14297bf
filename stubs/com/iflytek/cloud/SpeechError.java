/*
 * Stand-in for com.iflytek.cloud.SpeechError of the iFlytek MSC speech SDK, which is not served
 * on Maven Central: the error handed to a recognizer listener.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /**
     * Keeps the code only inside the message; the SDK's SpeechError also hands it back by
     * getErrorCode.
     */
    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
