/*
 * Connects Crosswalk's resource-loading callbacks to a BrowserWebView. The client is built around
 * the XWalkView from the wrapped BrowserWebView and holds the browser-side WebViewClientCallbacks
 * set through setWebViewClient. Only the start of a load is passed on, as onPageStarted with the
 * URL and a null second argument. All other callbacks go to the XWalkResourceClient implementation
 * and return its result unchanged. This covers request interception, load errors, SSL errors,
 * client-certificate and HTTP authentication requests.
 */
package com.braranor.sumebrowser.core.xwalkwebview;

import android.net.http.SslError;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.WebViewClientCallbacks;

import java.io.InputStream;
import java.util.Map;

import org.xwalk.core.ClientCertRequest;
import org.xwalk.core.XWalkHttpAuthHandler;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class XWalkWebViewClient extends XWalkResourceClient {
    private BrowserWebView webView;
    private WebViewClientCallbacks webViewClient;

    /**
     * getView must return an XWalkView, or the cast throws ClassCastException.
     */
    public XWalkWebViewClient(BrowserWebView webView) {
        super((XWalkView)webView.getView());
        this.webView = webView;
    }

    /**
     * Must be called before the first page load starts, because onLoadStarted calls these
     * callbacks without a null check.
     */
    public void setWebViewClient(WebViewClientCallbacks client) {
        this.webViewClient = client;
    }

    @Override
    public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
        super.onDocumentLoadedInFrame(view, frameId);
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        // The superclass runs first, then the browser callbacks; with no callbacks set this line
        // throws NullPointerException.
        super.onLoadStarted(view, url);
        webViewClient.onPageStarted(url, null);
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        super.onLoadFinished(view, url);
    }

    @Override
    public void onProgressChanged(XWalkView view, int progressInPercent) {
        super.onProgressChanged(view, progressInPercent);
    }

    /**
     * Both interception overloads return the superclass result, so requests are served as
     * Crosswalk would by default.
     */
    @Override
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return super.shouldInterceptLoadRequest(view, url);
    }

    @Override
    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
        return super.shouldInterceptLoadRequest(view, request);
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        super.onReceivedLoadError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * SSL errors are settled through the superclass with the given callback; the browser callbacks
     * are not consulted.
     */
    @Override
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        super.onReceivedSslError(view, callback, error);
    }

    @Override
    public void onReceivedClientCertRequest(XWalkView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedResponseHeaders(XWalkView view, XWalkWebResourceRequest request, XWalkWebResourceResponse response) {
        super.onReceivedResponseHeaders(view, request, response);
    }

    @Override
    public void doUpdateVisitedHistory(XWalkView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedHttpAuthRequest(XWalkView view, XWalkHttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        return super.createXWalkWebResourceResponse(mimeType, encoding, data);
    }

    @Override
    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType, String encoding, InputStream data, int statusCode, String reasonPhrase, Map<String, String> responseHeaders) {
        return super.createXWalkWebResourceResponse(mimeType, encoding, data, statusCode, reasonPhrase, responseHeaders);
    }

}
