package com.braranor.sumebrowser.core.apis;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Browser-UI events of a BrowserWebView (title, icon, progress, dialogs, fullscreen video,
 * geolocation, file upload). ChromeClientAdapter documents which WebChromeClient call reaches
 * which method.
 */
public interface WebChromeCallbacks {
    void onReceivedTitle(String title);

    void onReceivedIcon(Bitmap icon);

    void onGeolocationPermissionChanged(String origin, boolean allow);

    void onProgressChanged(int newProgress);

    boolean onCreateWindow(View view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onCloseWindow();

    void onHideCustomView();

    void showCustomViewWithOrientation(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onRequestFocus();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    boolean onJsBeforeUnload(String url, String message, JsResult result);

    boolean onJsAlert(String url, String message, JsResult result);

    boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsConfirm(String url, String message, JsResult result);

    boolean isVideoFullscreen();

    void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback);

    void hideGeolocationPrompt();

    void onCreateWindowRequested(Message resultMsg);

    void openFileChooser(ValueCallback<String[]> uploadFile);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    void openFileChooserWithType(ValueCallback<Uri> uploadFile, String acceptType, String capture);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
