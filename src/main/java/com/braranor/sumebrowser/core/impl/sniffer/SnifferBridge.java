/*
 * Exposed to page JavaScript through @JavascriptInterface. WebView calls these methods on a thread
 * other than the UI thread, so each action is posted to the UI thread through UiHandler. Sniffer
 * results are sent as local broadcasts with ACTION_RESOURCES_SNIFFER. A receiver tells the two
 * findSnifferResources forms apart by the extras they carry.
 */
package com.braranor.sumebrowser.core.impl.sniffer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.UiHandler;
import com.braranor.sumebrowser.core.apis.BrowserWebView;

public class SnifferBridge {

    /**
     * Action of every broadcast this bridge sends.
     */
    public static final String ACTION_RESOURCES_SNIFFER = "com.braranor.sumebrowser.intent.RESOURCES_SNIFFER";
    private final Context context;
    private final BrowserWebView controller;

    public SnifferBridge(Context context, BrowserWebView controller) {
        this.context = context;
        this.controller = controller;
    }

    @JavascriptInterface
    public String getLocale() {
        // Returns without posting because it touches no view. For example, en_US becomes en-US.
        return java.util.Locale.getDefault().toString().replace('_', '-');
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void reload() {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.reload();
            }
        });
    }


    @SuppressWarnings("unused")
    @JavascriptInterface
    public void findSnifferResources(final String num, final String result) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.log("num=%s, result=%s", num, result);
                Intent intent = new Intent(ACTION_RESOURCES_SNIFFER);
                intent.putExtra("num", num);
                intent.putExtra("result", result);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void findSnifferResources(final String webTitle, final String webUrl,
                                     final int resType,final String downloadUrl) {
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.log("webTitle=%s, webUrl=%s resType=%d, downloadUrl=%s",
                        webTitle, webUrl,resType, downloadUrl);
                Intent intent = new Intent(ACTION_RESOURCES_SNIFFER);
                intent.putExtra("webtitle", webTitle);
                intent.putExtra("weburl", webUrl);
                intent.putExtra("restype", resType);
                intent.putExtra("downloadurl", downloadUrl);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }
}
