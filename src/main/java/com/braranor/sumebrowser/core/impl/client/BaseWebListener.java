/*
 * Supplies do-nothing defaults for the web view client callbacks so a listener overrides only the
 * ones it cares about. Void callbacks ignore their arguments, the key and URL hooks decline to
 * take over, and request interception returns no response, so a subclass calling super gets the
 * web view's own behaviour.
 */
package com.braranor.sumebrowser.core.impl.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.WebViewClientCallbacks;

/**
 * Empty defaults for the web view client callbacks.
 */
abstract class BaseWebListener implements WebViewClientCallbacks {

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        // False leaves the key event to the web view.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // False lets the web view load the URL itself rather than the host handling it.
        return false;
    }

    @Override
    public void onReceivedError(BrowserWebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onLoadResource(String url) {

    }

    @Override
    public void onScaleChanged(float oldScale, float newScale) {

    }

    @Override
    public void onUnhandledKeyEvent(KeyEvent event) {

    }

    @Override
    public void onReceivedSslError(SslError error) {

    }

    @Override
    public void onFormResubmission(Message dontResend, Message resend) {

    }

    @Override
    public void onReceivedSslErrorWithHandler(SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onReceivedHttpAuthRequest(String host, String realm, String arg) {

    }

    @Override
    public void onDoUpdateVisitedHistory(String url, boolean isReload) {

    }

    @Override
    public void onFormResubmitDialog(Message dontResend, Message resend) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        // Null means no substitute response, so the request goes to the network as usual.
        return null;
    }
}
