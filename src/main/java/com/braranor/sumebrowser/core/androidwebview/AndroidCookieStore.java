/*
 * Backs the PreferenceStore interface with the platform CookieManager, treating a URL as the key
 * and its cookie string as the value; sync, close and reset do nothing here.
 */
package com.braranor.sumebrowser.core.androidwebview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.braranor.sumebrowser.core.apis.PreferenceStore;

/**
 * 封装Android的CookieStore , 用于Preference来做Cookie操作
 */
public class AndroidCookieStore implements PreferenceStore {

    private CookieManager cookieManager;
    private CookieSyncManager syncManager;

    public AndroidCookieStore(Context context) {
        cookieManager = CookieManager.getInstance();
        syncManager = CookieSyncManager.createInstance(context);
    }

    @Override
    public void putPreference(String url, String value) {
        cookieManager.setCookie(url, value);
    }

    @Override
    public String getPreference(String url) {
        return cookieManager.getCookie(url);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // CookieManager is shared, so this turns cookie acceptance on or off for every web view in
        // the process.
        cookieManager.setAcceptCookie(enabled);
    }

    /**
     * Opening the store removes every cookie, so anything put before open is lost.
     */
    @Override
    public void open() {
        cookieManager.removeAllCookie();
    }

    @Override
    public void sync() {
    }

    @Override
    public void close() {

    }

    @Override
    public void reset() {

    }
}
