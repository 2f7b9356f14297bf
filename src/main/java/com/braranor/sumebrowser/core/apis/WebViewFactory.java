package com.braranor.sumebrowser.core.apis;

import android.content.Context;

/**
 * Builds the web view of the engine picked in WebEngine (Android WebView or XWalk).
 */
public interface WebViewFactory {
    /**
     * Callers get only the common interface, never the engine's view class.
     */
    BrowserWebView createWebView(Context context, boolean privateMode);
}
