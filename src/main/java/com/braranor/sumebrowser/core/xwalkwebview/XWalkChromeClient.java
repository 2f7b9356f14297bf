/*
 * Connects Crosswalk's UI callbacks to a BrowserWebView. The client is built around the XWalkView
 * that the wrapped BrowserWebView exposes. The browser-side WebChromeCallbacks are attached
 * afterwards through setChromeClient. Each overridden callback hands its arguments to the
 * XWalkUIClient implementation and returns that result. Window requests, icons, titles, console
 * messages, key events and JavaScript dialogs therefore keep Crosswalk's default handling.
 */
package com.braranor.sumebrowser.core.xwalkwebview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.WebChromeCallbacks;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class XWalkChromeClient extends XWalkUIClient {
    private BrowserWebView webView;
    private WebChromeCallbacks chromeClient;

    /**
     * getView must return an XWalkView, otherwise the cast throws ClassCastException before the
     * superclass is constructed.
     */
    public XWalkChromeClient(BrowserWebView webView) {
        super((XWalkView) webView.getView());
        this.webView = webView;
    }

    /**
     * May be called again to replace the callbacks, and null is accepted.
     */
    public void setChromeClient(WebChromeCallbacks client) {
        chromeClient = client;
    }

    /**
     * Returns the superclass decision, so whether a new window is created follows Crosswalk's
     * default.
     */
    @Override
    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        return super.onCreateWindowRequested(view, initiator, callback);
    }

    @Override
    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
        super.onReceivedIcon(view, url, icon);
    }

    @Override
    public void onJavascriptCloseWindow(XWalkView view) {
        super.onJavascriptCloseWindow(view);
    }

    @Override
    public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        super.openFileChooser(view, uploadFile, acceptType, capture);
    }

    @Override
    public void onScaleChanged(XWalkView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideKeyEvent(XWalkView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId, ConsoleMessageType messageType) {
        return super.onConsoleMessage(view, message, lineNumber, sourceId, messageType);
    }

    @Override
    public void onReceivedTitle(XWalkView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onPageLoadStarted(XWalkView view, String url) {
        super.onPageLoadStarted(view, url);
    }

    @Override
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
        super.onPageLoadStopped(view, url, status);
    }

    /**
     * JavaScript alert, confirm and prompt all take the superclass path, so the returned handled
     * flag is whatever Crosswalk decides.
     */
    @Override
    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult callback) {
        return super.onJsAlert(view, url, message, callback);
    }

    @Override
    public boolean onJsConfirm(XWalkView view, String url, String message, XWalkJavascriptResult callback) {
        return super.onJsConfirm(view, url, message, callback);
    }

    @Override
    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult callback) {
        return super.onJsPrompt(view, url, message, defaultValue, callback);
    }

}
