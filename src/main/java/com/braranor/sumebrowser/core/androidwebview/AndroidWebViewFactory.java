/*
 * Builds Android-kernel browser views: each createWebView call returns a new WebViewProviderImpl
 * for the given context and private-mode flag, with nothing cached.
 */
package com.braranor.sumebrowser.core.androidwebview;

import android.content.Context;

import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.WebViewFactory;

/**
 * Android webview factory
 */
public class AndroidWebViewFactory implements WebViewFactory {

    @Override
    public BrowserWebView createWebView(Context context, boolean privateMode) {
        return new WebViewProviderImpl(context, privateMode);
    }
}
