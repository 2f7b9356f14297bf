package com.braranor.sumebrowser.core.apis;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.Map;

/**
 * A web view of either engine, as made by WebViewFactory: WebViewProviderImpl (Android WebView),
 * XWalkWebViewImpl (Crosswalk) and the tab page KWebPage, which wraps one of them.
 *
 * <p>The default methods are those not every implementation has. Where the engines name the same
 * operation differently, the name callers use forwards to the engine's name, e.g. runScript to
 * WebViewProviderImpl.loadJavascript.
 */
public interface BrowserWebView {
    void loadUrl(String url);

    void loadUrlWithHeaders(String url, Map<String, String> headers);

    void reload();

    void stopLoading();

    String getTitle();

    String getUrl();

    String getOriginalUrl();

    int getProgress();

    View getView();

    int getContentHeight();

    int getVerticalScrollRange();

    void goBack();

    void goForward();

    boolean canGoBack();

    boolean canGoForward();

    void pauseTimers();

    void resumeTimers();

    void onPause();

    void addJavascriptInterface(Object object, String name);

    void clearFormData();

    void clearHistory();

    void clearSslPreferences();

    void setBackgroundColor(int color);

    void setWebViewClient(WebViewClientCallbacks client);

    void setWebViewChromeClient(WebChromeCallbacks client);

    void setFindListener(FindListener listener);

    void setDownloadListener(DownloadListener2 listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnTouchEventListener(TouchEventListener listener);

    void setOnScrollChangedListener(ScrollListener listener);

    IKWebSettings getSettings();

    HitTestResult getHitTestResult();

    HistoryList copyBackForwardList();

    Bitmap captureBitmap(Bitmap.Config config, int width, int height);

    Picture capturePicture();

    SslCertificate getCertificate();

    String[] getUrlParts(String url, String baseUrl);

    HistoryList saveState(Bundle outState);

    HistoryList restoreState(Bundle inState);

    /**
     * The engine fills the message's data with "title", "url" and "src" of the focused node and
     * sends it.
     */
    void requestFocusNodeHref(Message hrefMsg);

    void setAutoFitSize(boolean autoFitSize);

    default boolean isAutoFitSize() {
        return false;
    }

    default void onResume() {
        onShow();
    }

    default void onShow() {
    }

    default void onHide() {
    }

    default void destroy() {
        onDestroy();
    }

    default void onDestroy() {
    }

    default void freeMemory() {
    }

    default void clearCache(boolean includeDiskFiles) {
    }

    default void clearCache() {
        clearCache(true);
    }

    /**
     * Runs the script in the page; quick runs it at once instead of posting it to the UI thread.
     */
    default void runScript(String script, boolean quick) {
        loadJavascript(script, quick);
    }

    default void loadJavascript(String script, boolean quick) {
    }

    default void evaluateJavascript(String script) {
        runScript(script, false);
    }

    default void removeJavascriptInterface(String name) {
    }

    default void findAllAsync(String find) {
        findAll(find);
    }

    default void findAll(String find) {
    }

    default void findNext(boolean forward) {
    }

    default void clearMatches() {
    }

    default void postUrl(String url) {
    }

    default void saveWebArchive(String filename) {
    }

    default boolean pageUp(boolean top) {
        return false;
    }

    default boolean pageDown(boolean bottom) {
        return false;
    }

    default boolean hasVisibleContent() {
        return false;
    }

    default void setHorizontalScrollBarEnabled(boolean enabled) {
    }

    default void setVerticalScrollBarEnabled(boolean enabled) {
    }

    default void zoomIn() {
    }

    default void zoomOut() {
    }
}
