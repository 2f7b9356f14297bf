/*
 * Groups a package-private debug flag and three public web page address constants in one class
 * that has no behavior.
 */
package com.braranor.selfspread;

public class AppUrls {
    static final boolean DEBUG_MODE = true;
    public static final String MY_PAGE_URL = "http://browser.portal.example/liaoduoduo/mypage/index.html";
    public static final String WEALTH_PAGE_URL = "http://test.portal.example:8080/channel/app/wealth.html";
    public static final String APPRENTICE_PAGE_URL = "http://browser.portal.example/v6/app/www/apprentice.html";
}
