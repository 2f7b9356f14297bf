/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient (the Crosswalk runtime is not on Maven Central).
 * Only the members com.braranor.sumebrowser.core.xwalkwebview calls; engine type 1 (KERNEL_XWALK)
 * is not rebuilt, so this renders and loads nothing.
 */
package org.xwalk.core;

import android.net.http.SslError;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class XWalkResourceClient {
    public XWalkResourceClient(XWalkView view) {
    }

    public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }

    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view,
            XWalkWebResourceRequest request) {
        return null;
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description,
            String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    /**
     * Refuses the load, as Crosswalk does by default.
     */
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        callback.onReceiveValue(false);
    }

    public void onReceivedClientCertRequest(XWalkView view, ClientCertRequest request) {
    }

    public void onReceivedResponseHeaders(XWalkView view, XWalkWebResourceRequest request,
            XWalkWebResourceResponse response) {
    }

    public void doUpdateVisitedHistory(XWalkView view, String url, boolean isReload) {
    }

    public void onReceivedHttpAuthRequest(XWalkView view, XWalkHttpAuthHandler handler,
            String host, String realm) {
    }

    /**
     * Ignores every argument and returns an empty response, where Crosswalk wraps the given data
     * with its type and encoding.
     */
    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType,
            String encoding, InputStream data) {
        return new XWalkWebResourceResponse();
    }

    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType,
            String encoding, InputStream data, int statusCode, String reasonPhrase,
            Map<String, String> responseHeaders) {
        return new XWalkWebResourceResponse();
    }
}
