/*
 * Adapts platform WebViewClient callbacks to the browser's WebViewClientCallbacks listener and to
 * the owning WebViewProviderImpl. Navigation overrides, page start and finish, resource loads,
 * request interception, errors, history updates, SSL and HTTP-auth prompts, key events and scale
 * changes are forwarded, and page start and finish also record the current URL on the owner. The
 * listener must be set before loading begins, since the callbacks use it without null checks. A
 * one-shot reload flag set through setReloadPending is consumed by the next history update, and
 * switchUserAgent swaps the user agent while a fixed host is being visited.
 */
package com.braranor.sumebrowser.core.androidwebview;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.sumebrowser.core.apis.HttpAuthCallback;
import com.braranor.sumebrowser.core.apis.WebViewClientCallbacks;

import java.net.URI;

/**
 * web view client adapter
 */
public class WebClientAdapter extends WebViewClient {
    private WebViewClientCallbacks clientListener;
    private WebViewProviderImpl ownerWebView;

    public WebClientAdapter(WebViewProviderImpl owner) {
        this.ownerWebView = owner;
    }

    public void setClientListener(WebViewClientCallbacks listener) {
        this.clientListener = listener;
    }

    /**
     * One-shot flag: when true, the next doUpdateVisitedHistory reloads the owner once and resets
     * it.
     */
    private boolean workaroundloadpending = false;

    public void setReloadPending(boolean pending) {
        this.workaroundloadpending = pending;
    }

    public WebViewClientCallbacks getClientListener() {
        return this.clientListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL the listener does not take is offered to loadLinkInNewWindow, whose result becomes
        // the answer; true means the platform does not load the URL in this view.
        return this.clientListener.shouldOverrideUrlLoading(url)
                ? true : ownerWebView.loadLinkInNewWindow(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
        // Forwarded only when the SDK is above 21, otherwise the base class decides. String
        // concatenation turns a null Uri into the text "null" instead of throwing.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String url = "" + request.getUrl();
            return this.clientListener.shouldOverrideUrlLoading(url)
                    ? true : ownerWebView.loadLinkInNewWindow(url);
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.clientListener.onPageStarted(url, favicon);
        // The owner's URL is updated after the listener call, so during that call the owner still
        // holds the previous URL.
        ownerWebView.setCurrentUrl(url); //add for back/forward/history
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.clientListener.onPageFinished(url);
        ownerWebView.setCurrentUrl(url); //add for back/forwardhistory
    }

    /**
     * Holds the user agent that was in use before switching to the fixed one, and null when no
     * switch is active.
     */
    private String savedUserAgent;
    private String panUserAgent = "Mozilla/5.0 (Linux; U; Android 6.0; zh-CN; ZTE BA620 Build/MRA58K) AppleWebKit/534.24 (KHTML,like Gecko) Version/4.0 Mobile Safari/534.24 T5/2.0 baidubrowser/4.3.16.2 (Baidu; P1 4.2.2)";
    private String panHost = "pan.baidu.com";
    /**
     * Example: with user agent X, a URL on the fixed host saves X and sets the fixed agent through
     * setFantasyFontFamily; the next URL on another host restores X and clears the saved value, so
     * further calls change nothing. A URL with no host makes getHost return null, and that error,
     * like a malformed URL, is caught and logged.
     */
    public void switchUserAgent(String url) {
        try {
            URI uri = new URI(url);

            if(uri.getHost().equals(panHost) && !ownerWebView.getSettings().getUserAgentString().equals(panUserAgent)) {
                savedUserAgent = ownerWebView.getSettings().getUserAgentString();
                ownerWebView.getSettings().setFantasyFontFamily(panUserAgent);
            }else if(!uri.getHost().equals(panHost) && !TextUtils.isEmpty(savedUserAgent)){
                ownerWebView.getSettings().setFantasyFontFamily(savedUserAgent);
                savedUserAgent = null;
            }

        } catch (Exception e) {
            com.orhanobut.logger.Logger.d("change UA error :" + e);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        this.clientListener.onLoadResource(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return this.clientListener.shouldInterceptRequest(url);
    }

    @Override
    public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
        // Forwarded only above API 21, reduced to its URL string so one listener method serves
        // both overloads.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return this.clientListener.shouldInterceptRequest("" + request.getUrl());
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.clientListener.onReceivedError(this.ownerWebView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Used only above API 22; super is not called, so the deprecated overload is not also
        // invoked from here. A null request or error is ignored.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {//>=6.0 才使用新的onReceivedError方法
            if (request != null && error != null) {//防止null异常
                this.clientListener.onReceivedError(this.ownerWebView, error.getErrorCode(), "" + error.getDescription(), request.getUrl().toString());
            }
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        this.clientListener.onDoUpdateVisitedHistory(url, isReload);

        // The pending reload runs after the listener has been told about the history entry, and
        // the flag is then cleared so it fires once.
        if (workaroundloadpending) {
            ownerWebView.reload();
            workaroundloadpending = false;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, android.net.http.SslError error) {
        // The listener gets the handler and decides whether to proceed or cancel; nothing is
        // decided here.
        this.clientListener.onReceivedSslErrorWithHandler(handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
        // The platform handler is wrapped so the listener answers through HttpAuthCallback without
        // touching platform types.
        clientListener.onPageEvent(new HttpAuthRequestImpl(handler, host,
                realm));
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return this.clientListener.shouldOverrideKeyEvent(event);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        this.clientListener.onScaleChanged(oldScale, newScale);
    }

    /**
     * Keeps the platform handler with its host and realm; proceed and cancel pass straight to the
     * handler, and each request is answered through one of them.
     */
    private class HttpAuthRequestImpl implements HttpAuthCallback {
        public HttpAuthRequestImpl(HttpAuthHandler handler, String host, String realm) {
            this.handler = handler;
            this.host = host;
            this.realm = realm;
        }

        private HttpAuthHandler handler;
        private String host;
        private String realm;

        @Override
        public void proceed(String username, String password) {
            handler.proceed(username, password);
        }

        @Override
        public void cancel() {
            handler.cancel();
        }

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public String getRealm() {
            return realm;
        }
    }
}
