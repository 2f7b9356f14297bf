/*
 * Holds a token string, a long _t and a string _r as plain properties with getters and setters and
 * no checks. Subclasses such as CommentsShareReq add their own fields to these.
 */
package com.braranor.sumebrowser.request.module.comment;

public class RequestToken {
    private String token;
    private long _t;
    private String _r;

    public long get_t() {
        return _t;
    }

    public void set_t(long _t) {
        this._t = _t;
    }

    public String get_r() {
        return _r;
    }

    public void set_r(String _r) {
        this._r = _r;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
