/*
 * Adapts platform WebChromeClient callbacks to the browser's WebChromeCallbacks listener, passing
 * titles, icons, progress, full-screen custom views, new-window requests, JavaScript dialogs,
 * geolocation prompts, console messages, video helpers and file choosers through, mostly with the
 * WebView argument dropped. The listener must be set with setChromeListener before the view starts
 * loading: most callbacks dereference it without a null check, and only the file chooser paths
 * tolerate a missing listener. Permission requests are not forwarded and keep the base class
 * behavior.
 */
package com.braranor.sumebrowser.core.androidwebview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.WebChromeCallbacks;

/**
 * Web Chrome Client adapter
 */
public class ChromeClientAdapter extends WebChromeClient {
    private WebChromeCallbacks chromeListener;
    private BrowserWebView provider;


    public ChromeClientAdapter(BrowserWebView provider) {
        this.provider = provider;
    }

    public void setChromeListener(WebChromeCallbacks listener) {
        this.chromeListener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.chromeListener.onReceivedTitle(title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        this.chromeListener.onReceivedIcon(icon);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.chromeListener.onProgressChanged(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        this.chromeListener.showCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        this.chromeListener.showCustomViewWithOrientation(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        this.chromeListener.onRequestFocus();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, android.os.Message resultMsg) {
        // The listener's answer is returned as is; true tells the platform that a new window will
        // be supplied through resultMsg.
        return this.chromeListener.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        this.chromeListener.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Dialog results are returned as is; when the listener returns true it takes on confirming
        // or cancelling the JsResult itself.
        return this.chromeListener.onJsAlert(url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return this.chromeListener.onJsConfirm(url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return this.chromeListener.onJsPrompt(url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return this.chromeListener.onJsBeforeUnload(url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The platform callback is handed over so the listener can answer the prompt later.
        this.chromeListener.showGeolocationPrompt(origin, callback);

    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        this.chromeListener.hideGeolocationPrompt();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Left to the base class, so a page asking for camera or microphone access gets the
        // platform default response.
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public boolean onJsTimeout() {
       return this.chromeListener.isVideoFullscreen();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return this.chromeListener.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return this.chromeListener.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return this.chromeListener.getVideoLoadingProgressView();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (this.chromeListener != null) {
            this.chromeListener.openFileChooserWithType(uploadMsg, acceptType, "");
        }
    }

    /**
     * The capture argument is dropped here.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Below API 22, or with no listener, true is returned without calling the listener, and
        // filePathCallback is not invoked here.
        boolean rtv = true;
        if (this.chromeListener != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {//>5.0 才使用新的方法
            rtv = this.chromeListener.onShowFileChooser(filePathCallback, fileChooserParams);
        }
        return rtv;
    }
}
