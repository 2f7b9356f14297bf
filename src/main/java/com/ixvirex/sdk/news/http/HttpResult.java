package com.ixvirex.sdk.news.http;

/**
 * Outcome of a news request: a code (0 = success), a message and, for typed calls, the data.
 */
public class HttpResult<T> {
    public static final int CODE_OK = 0;
    public static final int CODE_NO_CONFIG = -1;
    /**
     * Only CODE_OK makes isOk true. Every other code, negative ones included, is a failure.
     */
    public static final int CODE_NO_NEWS = -20014;

    private int code;
    private String message;
    private T data;

    /**
     * Results built with this constructor carry null data.
     */
    public HttpResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public HttpResult(int code, String message, T data) {
        this(code, message);
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code == CODE_OK;
    }

    @Override
    public String toString() {
        return "HttpResult code: " + code + ", " + message;
    }
}
