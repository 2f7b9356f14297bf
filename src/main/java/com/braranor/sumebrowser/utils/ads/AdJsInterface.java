/*
 * Exposes ad request parameters to page JavaScript through a bridge object registered under the
 * name sumead, on either a tab or a standalone KWebView. Each attach creates a fresh instance, and
 * detach removes whatever is registered under that same name.
 */
package com.braranor.sumebrowser.utils.ads;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.braranor.advertisement.AdRequester;
import com.braranor.commontools.log.Logger;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * 向页面JS提供广告参数接口
 * 可挂载在带UI TAB或代理WEBVIEW上
 */

public class AdJsInterface {
    private Context context;
    private static final String AD_INTERFACE_NAME = "sumead";

    public static void attachToTab(Context context, Tab tab) {
        tab.addJsInterface(new AdJsInterface(context), AD_INTERFACE_NAME);
    }

    public static void detachFromTab(Tab tab) {
        tab.removeJsInterface(AD_INTERFACE_NAME);
    }

    public static void attachToWebView(Context context, KWebView webView) {
        webView.addJsInterface(new AdJsInterface(context), AD_INTERFACE_NAME);
    }

    public static void detachFromWebView(KWebView webView) {
        webView.removeJsInterface(AD_INTERFACE_NAME);
    }

    public AdJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getAdParams() {
        // Builds the splash ad request JSON from the stored context on every call, so page scripts
        // get freshly built parameters rather than a saved string.
        String adParams = AdRequester.buildSplashRequestJson(context, 2, 2);
        Logger.log( "adParams=%s", adParams);
        return adParams;
    }

}
