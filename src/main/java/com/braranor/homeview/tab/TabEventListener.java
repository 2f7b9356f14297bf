/*
 * Events a NewsItemPage reports to the manager that built it, plus the intercept query.
 */
package com.braranor.homeview.tab;

public interface TabEventListener {
    boolean shouldIntercept();
    void onLoadUrl(String url, boolean useWebView);
    void onLoadUrlWithTitle(String url, String title, boolean useWebView);
    void onPageChanged(int currentIndex, int count);
    void onDataChanged();
}
