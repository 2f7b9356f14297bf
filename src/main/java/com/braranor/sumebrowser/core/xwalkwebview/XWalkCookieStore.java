/*
 * Presents the Crosswalk cookie manager as a PreferenceStore: a key is a cookie URL, a value is
 * its cookie string, and setEnabled switches cookie acceptance on or off.
 */
package com.braranor.sumebrowser.core.xwalkwebview;

import com.braranor.sumebrowser.core.apis.PreferenceStore;

import org.xwalk.core.XWalkCookieManager;

public class XWalkCookieStore implements PreferenceStore {
    private XWalkCookieManager cookieManager;

    public XWalkCookieStore() {
        cookieManager = new XWalkCookieManager();
    }

    @Override
    public void putPreference(String key, String value) {
        cookieManager.setCookie(key, value);
    }
    @Override
    public String getPreference(String key) {
        return cookieManager.getCookie(key);
    }
    @Override
    public void setEnabled(boolean allow) {
        cookieManager.setAcceptCookie(allow);
    }

    /**
     * Opening the store removes every cookie, so values stored before open are gone afterwards.
     */
    @Override
    public void open() {
        cookieManager.removeAllCookie();
    }

    @Override
    public void sync() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void close() {

    }
}
