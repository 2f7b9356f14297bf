/*
 * Implements the browser's BrowserWebView on top of a Crosswalk view. The constructor creates an
 * XWebView, wraps its settings with the incognito flag, and installs a resource client, a UI
 * client and a download listener. On API 16 and later it also installs a find listener. The
 * installed listeners read the downloadListener and findListener fields when events arrive, so
 * callers can set or replace them at any time, and events are dropped while a field is null. Back
 * and forward navigation go through Crosswalk's navigation history, and each call checks that the
 * history object exists.
 */
package com.braranor.sumebrowser.core.xwalkwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.view.View;

import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.DownloadListener2;
import com.braranor.sumebrowser.core.apis.FindListener;
import com.braranor.sumebrowser.core.apis.HistoryList;
import com.braranor.sumebrowser.core.apis.HitTestResult;
import com.braranor.sumebrowser.core.apis.IKWebSettings;
import com.braranor.sumebrowser.core.apis.ScrollListener;
import com.braranor.sumebrowser.core.apis.TouchEventListener;
import com.braranor.sumebrowser.core.apis.WebChromeCallbacks;
import com.braranor.sumebrowser.core.apis.WebViewClientCallbacks;

import java.util.Map;

import org.xwalk.core.XWalkDownloadListener;
import org.xwalk.core.XWalkFindListener;
import org.xwalk.core.XWalkGetBitmapCallback;
import org.xwalk.core.XWalkHitTestResult;
import org.xwalk.core.XWalkNavigationHistory;

public class XWalkWebViewImpl implements BrowserWebView {
    /**
     * Holds the application context instead of the one passed in; the download listener is built
     * with it.
     */
    private Context context;
    private XWebView webView;
    private XWalkWebViewClient resourceClient;
    private XWalkChromeClient uiClient;
    private XWalkWebSettings settings;
    private DownloadListener2 downloadListener;
    private FindListener findListener;

    public XWalkWebViewImpl(Context context, boolean incognito) {
        this.context = context.getApplicationContext();
        // The view itself is created with the caller's context, not the application context stored
        // above.
        this.webView = new XWebView(context);
        this.settings = new XWalkWebSettings(webView.getSettings(), incognito);
        // The clients must be installed after webView is assigned, because each one casts this
        // object's getView result to XWalkView in its constructor.
        initResourceClient();
        initUiClient();
        initDownloadListener();
        initFindListener();
    }

    private void initResourceClient() {
        resourceClient = new XWalkWebViewClient(this);
        webView.setResourceClient(resourceClient);
    }

    private void initUiClient() {
        uiClient = new XWalkChromeClient(this);
        webView.setUIClient(uiClient);
    }

    private void initDownloadListener() {
        webView.setDownloadListener(new XWalkDownloadListener(context) {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads reported before setDownloadListener is called, or while it is set to
                // null, are dropped.
                if (downloadListener != null) {
                    downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    private void initFindListener() {
        // Below API 16 no find listener is installed, so a FindListener set later never receives
        // results.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.setFindListener(new XWalkFindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    if (findListener != null) {
                        findListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
                    }
                }
            });
        }
    }

    @Override
    public void loadUrl(String url) {
        // The null content argument makes Crosswalk fetch the URL itself.
        webView.load(url, null);
    }

    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        webView.load(url, null, headers);
    }

    @Override
    public void reload() {
        webView.reload(0);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public int getVerticalScrollRange() {
        return webView.getVerticalScrollRange();
    }

    @Override
    public void goBack() {
        // Moves one entry back; with no navigation history object the call does nothing.
        XWalkNavigationHistory navigation = webView.getNavigationHistory();
        if (navigation != null) navigation.navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
    }

    @Override
    public void goForward() {
        XWalkNavigationHistory navigation = webView.getNavigationHistory();
        if (navigation != null) navigation.navigate(XWalkNavigationHistory.Direction.FORWARD, 1);
    }

    @Override
    public boolean canGoBack() {
        XWalkNavigationHistory navigation = webView.getNavigationHistory();
        // A missing history object counts as unable to go back; canGoForward below follows the
        // same rule.
        return navigation != null && navigation.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        XWalkNavigationHistory navigation = webView.getNavigationHistory();
        return navigation != null && navigation.canGoForward();
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public void onHide() {
        webView.onHide();
    }

    @Override
    public void onShow() {
        webView.onShow();
    }

    @Override
    public void runScript(String script, boolean quick) {

    }

    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {

    }

    @Override
    public void postUrl(String url) {

    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearHistory() {
        XWalkNavigationHistory navigation = webView.getNavigationHistory();
        // Clearing also skips silently when no navigation history object exists.
        if (navigation != null) navigation.clear();
    }

    @Override
    public void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public void setWebViewClient(WebViewClientCallbacks client) {
        // Handed to the resource client, which reports page starts from onLoadStarted.
        resourceClient.setWebViewClient(client);
    }

    @Override
    public void setWebViewChromeClient(WebChromeCallbacks client) {
        // Handed to the UI client, which keeps it for its own callbacks.
        uiClient.setChromeClient(client);
    }

    @Override
    public void setFindListener(FindListener findListener) {
        // Read by the installed find listener on each result, so it takes effect for the next
        // search without reinstalling anything.
        this.findListener = findListener;
    }

    @Override
    public void setDownloadListener(DownloadListener2 listener) {
        downloadListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {

    }

    @Override
    public void setOnTouchEventListener(TouchEventListener touchEventListener) {

    }

    @Override
    public void setOnScrollChangedListener(ScrollListener scrollListener) {

    }

    @Override
    public void findAllAsync(String queryString) {
        webView.findAllAsync(queryString);
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public void evaluateJavascript(String script) {

    }

    @Override
    public boolean pageUp(boolean top) {
        return false;
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return false;
    }

    @Override
    public IKWebSettings getSettings() {
        return settings;
    }

    @Override
    public HitTestResult getHitTestResult() {
        // Each call builds a new snapshot of the view's current hit-test result.
        return new XWalkHitTestResultImpl(webView.getHitTestResult());
    }

    @Override
    public HistoryList copyBackForwardList() {
        return null;
    }

    @Override
    public Bitmap captureBitmap(Bitmap.Config config, int bitmapWidth, int bitmapHeight) {
        webView.captureBitmapAsync(new XWalkGetBitmapCallback() {
            @Override
            public void onFinishGetBitmap(Bitmap bitmap, int response) {

            }
        });
        return null;
    }

    @Override
    public Picture capturePicture() {
        return null;
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public String[] getUrlParts(String url, String baseUrl) {
        return new String[0];
    }

    @Override
    public HistoryList saveState(Bundle outState) {
        return null;
    }

    @Override
    public HistoryList restoreState(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void requestFocusNodeHref(Message msg) {
        // Sends the message to its target at once, exactly as received, without adding any link
        // data.
        msg.sendToTarget();
    }

    @Override
    public void setAutoFitSize(boolean flag) {

    }

    @Override
    public boolean hasVisibleContent() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        webView.onDestroy();
    }

    /**
     * Snapshot of a Crosswalk hit-test result taken at construction; later changes in the view do
     * not affect it.
     */
    class XWalkHitTestResultImpl implements HitTestResult {
        private int type;
        private String extra;

        public XWalkHitTestResultImpl(XWalkHitTestResult result) {
            // The type is the Crosswalk enum's ordinal, so its value follows that enum's
            // declaration order; e.g. the first declared type gives 0.
            this.type = result.getType().ordinal();
            this.extra = result.getExtra();
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public String getExtra() {
            return extra;
        }
    }
}
