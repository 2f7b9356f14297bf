/*
 * Adapts the context menu callback to a single WebView that has no tab model behind it. URLs load
 * into that same view, and images are saved through DownloadDialog with the same settings and
 * fixed image/jpeg type as the tab callback. canNavigateBack always reports false.
 */
package com.braranor.sumebrowser.core.impl.contextmenu;

import android.app.Activity;
import android.webkit.WebView;

import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;

public class WebViewContextCallback implements ContextMenuCallback {
    private Activity activity;
    private WebView webView;

    public WebViewContextCallback(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean canNavigateBack() {
        // This returns false regardless of the WebView's own history.
        return false;
    }

    @Override
    public void openInNewTab(String url) {

    }

    @Override
    public void openInIncognitoTab(String url) {

    }

    @Override
    public void openInBackgroundTab(String url) {

    }

    @Override
    public void openUrl(String url, String referrer) {
        webView.loadUrl(url);
    }

    @Override
    public void saveImage(String url, String referrer) {
        // Save parameters match TabContextCallback: the settings download directory, the mobile
        // user agent, image/jpeg and an empty content disposition.
        final String path = WebEngine.getInstance().getSettingsModel().getDownloadDirectory();
        final String agent = WebEngine.getInstance().getSettingsModel().getMobileUserAgent();

        final String mimetype = "image/jpeg";
        final String contentDisposition = "";

        DownloadDialog.downloadWithHeaderCheck(activity, path, url, agent, contentDisposition, mimetype, 0L, referrer, true);
    }

    @Override
    public void copyToClipboard(String url) {

    }
}
