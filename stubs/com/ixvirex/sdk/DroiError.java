/*
 * Stand-in for com.ixvirex.sdk.DroiError from the app maker's backend-as-a-service and account SDK
 * (DroiCore), which cannot be had. It only carries a result code and message; code 0 means success.
 */
package com.ixvirex.sdk;

public class DroiError {
    public static final int OK = 0;

    private int code;
    private String appendedMessage;

    public DroiError() {
        this(OK, null);
    }

    public DroiError(int code, String appendedMessage) {
        this.code = code;
        this.appendedMessage = appendedMessage;
    }

    public boolean isOk() {
        return code == OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAppendedMessage() {
        return appendedMessage;
    }

    public void setAppendedMessage(String appendedMessage) {
        this.appendedMessage = appendedMessage;
    }

    /** The server's request ticket; there is no server here, so always null. */
    public String getTicket() {
        return null;
    }

    @Override
    public String toString() {
        return "DroiError code: " + code + (appendedMessage == null ? "" : ", " + appendedMessage);
    }
}
