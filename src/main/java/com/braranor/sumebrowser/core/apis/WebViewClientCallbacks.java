package com.braranor.sumebrowser.core.apis;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

/**
 * Page-loading events of a BrowserWebView, free of the engine's own client types.
 */
public interface WebViewClientCallbacks {
    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    boolean shouldOverrideKeyEvent(KeyEvent event);

    /**
     * True keeps the web view from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(String url);

    void onReceivedError(BrowserWebView view, int errorCode, String description, String failingUrl);

    void onLoadResource(String url);

    void onScaleChanged(float oldScale, float newScale);

    void onUnhandledKeyEvent(KeyEvent event);

    void onReceivedSslError(SslError error);

    /**
     * Answer by sending one of the two messages.
     */
    void onFormResubmission(Message dontResend, Message resend);

    /**
     * The listener must call proceed or cancel on the handler.
     */
    void onReceivedSslErrorWithHandler(SslErrorHandler handler, SslError error);

    void onReceivedHttpAuthRequest(String host, String realm, String arg);

    /**
     * HTTP authentication request; answer through the callback.
     */
    void onPageEvent(HttpAuthCallback callback);

    void onDoUpdateVisitedHistory(String url, boolean isReload);

    void onFormResubmitDialog(Message dontResend, Message resend);

    /**
     * Null lets the engine load the request itself; a response is used in its place.
     */
    WebResourceResponse shouldInterceptRequest(String url);
}
