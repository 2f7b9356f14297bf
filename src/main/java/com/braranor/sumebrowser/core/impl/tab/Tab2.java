/*
 * Declares the contract that a tab's page content implements, for both native and web pages.
 * getType returns one of the TYPE_ constants, and isNativePage is derived from it. Optional
 * features have default bodies that do nothing or report false, so an implementation overrides
 * only what it supports; navigation, loading, find, script and lifecycle members stay abstract.
 * Some defaults forward to other members: loadUrlWithFlag to loadUrl, the one-argument
 * setDesktopMode to the two-argument form, and onDestroy to destroy.
 */
package com.braranor.sumebrowser.core.impl.tab;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;

import com.braranor.sumebrowser.core.apis.FindListener;

public interface Tab2 {

    /**
     * These are the values getType returns. TabFactory.getTabType also yields -1 for an empty URL,
     * which matches none of them.
     */
    int TYPE_NATIVE = 1;
    int TYPE_WEB = 2;
    int TYPE_OTHER = 3;

    Bitmap captureBitmap(Bitmap.Config bitmapConfig, int reqWidth, int reqHeight);

    void addJavascriptInterface(Object object, String name);

    /**
     * The default ignores newTask.
     */
    default void loadUrlWithFlag(String url, boolean newTask) {
        loadUrl(url);
    }

    default void applySettings(boolean forceReload, boolean preferLoadFromCache) {
    }

    boolean isLoading();

    boolean canGoBack();

    void goBack();

    default void setUserAgent(String userAgent) {
    }

    /**
     * Forwards with reload true. Because the two-argument default does nothing, an implementation
     * must override that form for this one to have any effect.
     */
    default void setDesktopMode(boolean desktop) {
        setDesktopMode(desktop, true);
    }

    void reload();

    default boolean setThirdPartyCookies(boolean enabled) {
        return false;
    }

    default void clearTitle(String javascriptCode) {
    }

    void evaluateJavascript(String script);

    boolean canGoForward();

    default boolean setAcceptCookies(boolean enabled) {
        return false;
    }

    void stopLoading();

    void clearCache();

    Bitmap getFavicon();

    String getOriginalUrl();

    int getSecurityLevel();

    String getTitle();

    int getType();

    String getUrl();

    View getView();

    void onPause();

    default boolean isFullscreen() {
        return false;
    }

    /**
     * 判断是否有安全链接
     */
    default boolean hasSecureConnection() {
        return false;
    }

    default void onShow() {
    }

    default void clearHistory() {
    }

    default void onResume() {
    }

    /**
     * Routes to destroy, so an implementation needs only one teardown method.
     */
    default void onDestroy() {
        destroy();
    }

    default void resetNavigation() {
    }

    void setFindListener(FindListener findListener);

    Picture capturePicture();

    default void clearSslState() {
    }

    // The members below are those TabManager and the pages (EmptyTab, NewTabPage, KWebPage) use.

    void loadUrl(String url);

    void destroy();

    void goForward();

    void pauseTimers();

    /**
     * KWebPage creates a deferred web view here.
     */
    void resumeTimers();

    void postUrl(String url);

    void setVerticalScrollBarEnabled(boolean enabled);

    void findAllAsync(String find);

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    /**
     * Runs the script in the page (see BrowserWebView).
     */
    void runScript(String script, boolean quick);

    void zoomOut();

    default void zoomIn() {
    }

    default boolean isIncognito() {
        return false;
    }

    default void applyPreferences(boolean orient, boolean autoFit) {
    }

    default boolean isPaused() {
        return false;
    }

    default void reloadIgnoringCache() {
    }

    default boolean hasFindResult() {
        return false;
    }

    default void findNext(boolean forward) {
    }

    default void clearMatches() {
    }

    default void setFindText(String text) {
    }

    default void saveWebArchive(String filename, boolean autoname) {
    }

    default void showToolbar(boolean animateTop, boolean animateBottom) {
    }

    default boolean isAtTop() {
        return false;
    }

    /**
     * True only when getType returns TYPE_NATIVE; TYPE_WEB and TYPE_OTHER both give false.
     */
    default boolean isNativePage() {
        return getType() == TYPE_NATIVE;
    }

    default boolean isDesktopMode() {
        return false;
    }

    default void setDesktopMode(boolean enabled, boolean reload) {
    }

    default boolean isContentScrollable() {
        return false;
    }

    default void showPageInfo() {
    }

    default void removeJavascriptInterface(String name) {
    }

    /**
     * Turns the ad blocker on or off for this page only.
     */
    default void setBlockAds(boolean block) {
    }
}
