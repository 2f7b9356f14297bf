/*
 * Hosts one browser web view built by WebEngine's factory inside a FrameLayout, and forwards the
 * BrowserWebView calls to it; while no view exists, those calls do nothing or return 0, false,
 * null or an empty string. init stores the title, URL, tab and activity and builds the view at
 * once unless the page is incognito, in which case the first onResume, onShow or resumeTimers
 * builds it. One BrowserChromeClient serves as both client and chrome client and is registered
 * with WebSettingsStore with the view's settings. The page takes its title, URL, favicon and
 * loading state from that client, and destroy detaches and unregisters it. A long press runs a hit
 * test, and a Handler message then carries the link or image details that open a context menu.
 */
package com.braranor.sumebrowser.core.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.WebEngine;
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
import com.braranor.sumebrowser.core.impl.client.BrowserChromeClient;
import com.braranor.sumebrowser.core.impl.contextmenu.ContextMenuHelper;
import com.braranor.sumebrowser.core.impl.contextmenu.ContextMenuItem;
import com.braranor.sumebrowser.core.impl.contextmenu.TabContextCallback;
import com.braranor.sumebrowser.core.impl.download.DownloadChoiceHelper;
import com.braranor.sumebrowser.core.impl.ssl.SslErrorDialogs;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tab.Tab2;

import java.util.Map;

/**
 * getView returns this frame rather than the inner view, so callers place the frame in their
 * layouts; the inner view is added as a child in createWebView.
 */
public class KWebPage extends FrameLayout implements BrowserWebView, Tab2 {

    /**
     * Null until createWebView runs, which is why nearly every method checks it before forwarding.
     */
    private BrowserWebView webView;
    private GestureDetector gestureDetector;
    /**
     * The same object serves as web view client, chrome client and settings observer, and it
     * supplies getTitle, getUrl, getFavicon, isLoading and isNativePage; it is null until
     * createWebView.
     */
    private BrowserChromeClient webViewClient;
    /**
     * Static, so all pages share the last long-press point, and the context menu opens there; only
     * LongPressListener updates it, not the long-click listener set in createWebView.
     */
    protected static int lastTouchX;
    protected static int lastTouchY;

    /**
     * title and url start from init; getTitle and getUrl replace them with the client's values
     * once it exists, and loadUrl also updates url.
     */
    private Tab tab;
    private Activity activity;
    private String title;
    private String url;

    /**
     * The constructors build no web view; init must run before onResume, onShow or resumeTimers,
     * because createWebView reads activity, tab and url.
     */
    public KWebPage(Context context) {
        this(context, null);
    }

    public KWebPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KWebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * An incognito page gets no web view here; the first onResume or resumeTimers call creates it
     * instead.
     */
    public void init(String title, String url, Activity activity, Tab tab, boolean incognito) {
        this.title = title;
        this.url = url;
        this.tab = tab;
        this.activity = activity;
        gestureDetector = new GestureDetector(activity.getApplicationContext(), new LongPressListener());
        // For incognito pages, view creation waits for the first onResume, onShow or resumeTimers.
        if (!incognito) {
            createWebView();
        }
    }


    /**
     * Runs the setup in a fixed order: background colour, view from the factory, client wiring,
     * settings registration, listeners, then field assignment, first load and layout.
     */
    private void createWebView() {
        WebSettingsStore settingsStore = WebSettingsStore.peekInstance();
        if (settingsStore.isNightMode()) {
            setBackgroundColor(Color.BLACK);
        } else if (!settingsStore.isDefaultWebPageColor()) {
            try {
                // Prefixes the stored six hex digits with an opaque alpha, e.g. "202020" becomes
                // "#ff202020"; a string parseColor rejects throws IllegalArgumentException, which
                // is caught and logged so view creation goes on.
                setBackgroundColor(Color.parseColor("#ff" + settingsStore.getWebPageColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The factory takes the tab's incognito flag, not the flag passed to init.
        BrowserWebView webView = WebEngine.getInstance().getWebViewFactory().createWebView(activity, tab.isIncognito());
        webViewClient = new BrowserChromeClient(activity, tab, webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebViewChromeClient(webViewClient);
        // The view's first settings were registered before the client existed, so the client is
        // registered here to hear night mode and page colour changes, as KWebView does.
        settingsStore.addSettingsAndObserver(webView.getSettings(), webViewClient);
        webView.setDownloadListener(new DownloadListener2() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The directory is read when each download starts, so a changed setting applies to
                // later downloads.
                final String directory = WebEngine.getInstance().getSettingsModel().getDownloadDirectory();
                DownloadChoiceHelper.download(activity, directory, url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads the field, not the local, and returns false so the long click is not
                // consumed.
                if (KWebPage.this.webView != null) {
                    handleHitTest(KWebPage.this.webView.getHitTestResult());
                }
                return false;
            }
        });
        // Must be set before loadUrl, which forwards only when the field is non-null; without this
        // order the first URL would not load.
        this.webView = webView;
        loadUrl(url);
        // The inner view fills the frame in both directions.
        addView(webView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }



    public BrowserChromeClient getWebViewClientImpl() {
        return webViewClient;
    }

    /**
     * The URL is stored only when a view exists to load it; page type 1 is set for URLs that
     * UrlUtils counts as native pages, 0 for all others.
     */
    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            this.url = url;
            if (UrlUtils.isNativePageUrl(url)) {
                webViewClient.setPageType(1);
            } else {
                webViewClient.setPageType(0);
            }
        }
    }

    /**
     * Same as loadUrl, with the extra HTTP headers passed through to the inner view.
     */
    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
        if (webView != null) {
            webView.loadUrlWithHeaders(url, additionalHttpHeaders);
            this.url = url;
            webViewClient.setPageType(UrlUtils.isNativePageUrl(url) ? 1 : 0);
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Before the client exists this returns the title given to init; afterwards each call
     * overwrites the cached title with the client's.
     */
    @Override
    public String getTitle() {
        if (webViewClient != null) {
            title = webViewClient.getCurrentTitle();
        }
        return title;
    }

    /**
     * Like getTitle: the init URL until the client exists, then the client's current URL.
     */
    @Override
    public String getUrl() {
        if (webViewClient != null) {
            url = webViewClient.getCurrentUrl();
        }
        return url;
    }

    @Override
    public String getOriginalUrl() {
        return webView != null ? webView.getOriginalUrl() : "";
    }

    @Override
    public int getProgress() {
        return webView != null ? webView.getProgress() : 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getContentHeight() {
        return webView != null ? webView.getContentHeight() : 0;
    }


    @Override
    public int getVerticalScrollRange() {
        return webView != null ? webView.getVerticalScrollRange() : 0;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * The client is detached and the settings and observer are removed from WebSettingsStore
     * before the view is destroyed, so the store no longer holds them; if no view was ever built,
     * nothing happens.
     */
    @Override
    public void destroy() {
        if (webView != null) {
            if (webViewClient != null) {
                webViewClient.detach();
            }
            WebSettingsStore.peekInstance()
                    .removeSettingsAndObserver(webView.getSettings(), webViewClient);
            webView.destroy();
        }
    }

    @Override
    public HistoryList saveState(Bundle historyState) {
        return null;
    }

    @Override
    public HistoryList restoreState(Bundle historyState) {
        return null;
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }


    @Override
    public void pauseTimers() {
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    /**
     * Like onResume, this builds the view lazily, so resuming timers is enough to create an
     * incognito page's view.
     */
    @Override
    public void resumeTimers() {
        if (webView == null) {
            createWebView();
        }
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public boolean isNativePage() {
        return webViewClient != null && webViewClient.isNativePage();
    }

    @Override
    public void runScript(String script, boolean quick) {
        if (webView != null) {
            webView.runScript(script, quick);
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
    }

    @Override
    public void evaluateJavascript(String javascript) {
        if (webView != null) {
            webView.evaluateJavascript(javascript);
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
        if (webView != null) {
            webView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        }
    }

    @Override
    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void clearFormData() {
        if (webView != null) {
            webView.clearFormData();
        }
    }

    @Override
    public void clearSslPreferences() {
        if (webView != null) {
            webView.clearSslPreferences();
        }
    }

    @Override
    public void clearCache() {
        if (webView != null) {
            webView.clearCache();
        }
    }

    @Override
    public boolean hasVisibleContent() {
        return false;
    }

    /**
     * Overrides the View method so the colour goes to the inner view, not to this frame; before
     * the view exists the call does nothing.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    /**
     * Replaces the client on the inner view only; the webViewClient field keeps the
     * BrowserChromeClient, so title, URL, favicon and loading state still come from it.
     */
    @Override
    public void setWebViewClient(WebViewClientCallbacks webViewClient) {
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
        }
    }

    @Override
    public void setWebViewChromeClient(WebChromeCallbacks webviewChromeClient) {
        if (webView != null) {
            webView.setWebViewChromeClient(webviewChromeClient);
        }
    }

    @Override
    public void setFindListener(FindListener findListener) {
        if (webView != null) {
            webView.setFindListener(findListener);
        }
    }

    @Override
    public void setDownloadListener(DownloadListener2 downloadListener) {
        if (webView != null) {
            webView.setDownloadListener(downloadListener);
        }
    }

    /**
     * Overrides the View method so the listener goes to the inner view; createWebView sets its own
     * hit-test listener directly on the inner view.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        if (webView != null) {
            webView.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public void setOnTouchEventListener(TouchEventListener touchEventListener) {
        if (webView != null) {
            webView.setOnTouchEventListener(touchEventListener);
        }
    }

    @Override
    public void setOnScrollChangedListener(ScrollListener scrollListener) {
        if (webView != null) {
            webView.setOnScrollChangedListener(scrollListener);
        }
    }


    @Override
    public String[] getUrlParts(String url, String originalUrl) {
        return new String[0];
    }

    @Override
    public void setAutoFitSize(boolean autoFitSize) {

    }

    @Override
    public void postUrl(String url) {
        if (webView != null) {
            webView.postUrl(url);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        if (webView != null) {
            webView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    /**
     * True only when the current user agent string equals the settings model's desktop agent
     * exactly; false while no view exists.
     */
    @Override
    public boolean isDesktopMode() {
        if (webView != null) {
            String userAgent = webView.getSettings().getUserAgentString();
            String desktopUserAgent = WebEngine.getInstance().getSettingsModel().getDesktopUserAgent();
            return desktopUserAgent.equals(userAgent);
        }
        return false;
    }

    /**
     * Picks the desktop or mobile agent from the settings model and hands it to the settings
     * through setFantasyFontFamily, the same call setUserAgent makes; the page is reloaded only
     * when reload is true.
     */
    @Override
    public void setDesktopMode(boolean enabled, boolean reload) {
        if (webView != null) {
            ISettingsModel settingsModel = WebEngine.getInstance().getSettingsModel();
            String userAgent = enabled ? settingsModel.getDesktopUserAgent() : settingsModel.getMobileUserAgent();
            IKWebSettings settings = webView.getSettings();
            settings.setFantasyFontFamily(userAgent);
            if (reload) {
                webView.reload();
            }
        }
    }

    /**
     * Requires a view, a non-native page and a scroll range strictly above the view height: a
     * range of 2400 against a height of 1800 gives true, 1800 against 1800 gives false.
     */
    @Override
    public boolean isContentScrollable() {
        return webView != null && !isNativePage() && webView.getVerticalScrollRange() > webView.getView().getHeight();
    }

    @Override
    public void findAllAsync(String find) {
        if (webView != null) {
            webView.findAllAsync(find);
        }
    }


    @Override
    public boolean pageUp(boolean top) {
        return webView != null && webView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return webView != null && webView.pageDown(bottom);
    }

    /**
     * Returns null before the view exists, so callers must check before using the settings.
     */
    @Override
    public IKWebSettings getSettings() {
        return webView != null ? webView.getSettings() : null;
    }


    @Override
    public HitTestResult getHitTestResult() {
        return webView != null ? webView.getHitTestResult() : null;
    }

    @Override
    public HistoryList copyBackForwardList() {
        return webView != null ? webView.copyBackForwardList() : null;
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {

    }

    @Override
    public Bitmap captureBitmap(Bitmap.Config config, int width, int height) {
        return webView != null ? webView.captureBitmap(config, width, height) : null;
    }

    @Override
    public Picture capturePicture() {
        return webView != null ? webView.capturePicture() : null;
    }

    @Override
    public Bitmap getFavicon() {
        return webViewClient == null ? null : webViewClient.getFavicon();
    }


    @Override
    public SslCertificate getCertificate() {
        return webView != null ? webView.getCertificate() : null;
    }

    /**
     * Shows nothing unless a view exists and has a certificate; title and URL are read from the
     * inner view, not from the client.
     */
    @Override
    public void showPageInfo() {
        if (webView != null && webView.getCertificate() != null) {
            String title = webView.getTitle();
            String url = webView.getUrl();
            View dialog = LayoutInflater.from(activity).inflate(R.layout.dlg_webpage_info, null);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
            TextView tvUrl = (TextView) dialog.findViewById(R.id.url);
            tvTitle.setText(title);
            tvUrl.setText(url);
            // autoDismiss(false) keeps this dialog open when the certificate button is pressed;
            // only the negative button dismisses it, and a touch outside cancels it.
            new MaterialDialog.Builder(activity).title(R.string.web_page_info_titile).customView(dialog, false).
                    negativeText(R.string.cancel).neutralText(R.string.view_certificate).canceledOnTouchOutside(true).autoDismiss(false).onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.NEGATIVE) {
                        dialog.dismiss();
                    } else if (which == DialogAction.NEUTRAL) {
                        // The certificate is read again at click time rather than captured when
                        // the dialog was built.
                        SslErrorDialogs.showCertificateDialog(activity, webView.getCertificate(),
                                R.string.certificate_info_titile, -1, "");
                    }
                }
            }).show();
        }
    }

    @Override
    public void zoomIn() {
        if (webView != null) {
            webView.zoomIn();
        }
    }

    @Override
    public void zoomOut() {
        if (webView != null) {
            webView.zoomOut();
        }
    }

    @Override
    public boolean isLoading() {
        return webViewClient != null && webViewClient.isLoading();
    }

    /**
     * Builds the view on first resume when init skipped it, then resumes it.
     */
    @Override
    public void onResume() {
        if (webView == null) {
            createWebView();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Showing a page resumes it, and so may build its view.
     */
    @Override
    public void onShow() {
        onResume();
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    /**
     * The per-page ad block flag is the one KWebView sets with setNeedInitialFocus, read back by
     * BrowserChromeClient through isDatabaseEnabled.
     */
    @Override
    public void setBlockAds(boolean block) {
        // The block flag goes to the settings through setNeedInitialFocus; nothing happens before
        // the view exists.
        if (webView != null) {
            webView.getSettings().setNeedInitialFocus(block);
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        if (webView != null) {
            webView.removeJavascriptInterface(name);
        }
    }

    @Override
    public void findNext(boolean forward) {
        if (webView != null) {
            webView.findNext(forward);
        }
    }

    @Override
    public void clearMatches() {
        if (webView != null) {
            webView.clearMatches();
        }
    }

    @Override
    public void saveWebArchive(String filename, boolean autoname) {
        if (webView != null) {
            webView.saveWebArchive(filename);
        }
    }

    @Override
    public void clearSslState() {
        clearSslPreferences();
    }

    /**
     * Uses the same setFantasyFontFamily call as setDesktopMode, so this string and the desktop or
     * mobile choice overwrite each other.
     */
    @Override
    public void setUserAgent(String userAgent) {
        if (webView != null) {
            webView.getSettings().setFantasyFontFamily(userAgent);
        }
    }

    /**
     * True whenever the inner view reports a certificate; always false before the view exists.
     */
    @Override
    public boolean hasSecureConnection() {
        return getCertificate() != null;
    }

    @Override
    public int getSecurityLevel() {
        return webViewClient == null ? 0 :
                webViewClient.getProgress();
    }



    /**
     * Records the touch point before the hit test, because the context menu is placed at
     * lastTouchX and lastTouchY.
     */
    class LongPressListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            lastTouchX = (int) e.getX();
            lastTouchY = (int) e.getY();
            if (webView != null) {
                handleHitTest(webView.getHitTestResult());
            }
        }
    }

    /**
     * Builds a Handler, bound to the calling thread's looper, and hands its message to the inner
     * view; the context menu opens only when that message is handled, using the bundle's title,
     * url and src.
     */
    private void handleHitTest(final HitTestResult result) {
        if (result == null) {
            return;
        }
        final int type = result.getType();
        // Types 9 and 0 end here without creating a Handler or message.
        if (type == 9 || type == 0) {
            return;
        }
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String title = null;
                String url = null;
                String src = null;
                // With no bundle, title, url and src stay null and the branches below fall back to
                // the hit test's extra value.
                if (bundle != null) {
                    title = bundle.getString("title");
                    url = bundle.getString("url");
                    src = bundle.getString("src");
                }
                switch (type) {
                    // image hits; for type 5 the link url is left empty
                    case 5:
                    case 8:
                        src = TextUtils.isEmpty(src) ? result.getExtra() : src;
                        String imageLinkUrl = type == 5 ? "" : url;
                        // The image menu appears only for a non-empty src that UrlUtils accepts as
                        // valid; otherwise nothing is shown.
                        if (UrlUtils.isValidUrl(src) && !TextUtils.isEmpty(src)) {
                            ContextMenuItem image = ContextMenuItem.create(1,
                                    getUrl(), imageLinkUrl, title, "", src, title);
                            new ContextMenuHelper(activity, image, new TabContextCallback(KWebPage.this.tab, activity)).
                                    show(KWebPage.this, lastTouchX, lastTouchY);
                        }
                        break;
                    case 2:

                        break;
                    // link hits
                    case 1:
                    case 7:
                        // A missing url falls back to the extra value, and the link menu is shown
                        // without the validity check the image branch makes.
                        url = TextUtils.isEmpty(url) ? result.getExtra() : url;
                        ContextMenuItem link = ContextMenuItem.create(0,
                                getUrl(), url, title, "", src, title);
                        new ContextMenuHelper(activity, link, new TabContextCallback(KWebPage.this.tab, activity)).
                                show(KWebPage.this, lastTouchX, lastTouchY);
                        break;

                }
            }
        };
        Message clickMessage = handler.obtainMessage();
        // Calls the inner view's requestFocusNodeHref, not this class's empty override; both
        // callers have already checked that the view exists.
        webView.requestFocusNodeHref(clickMessage);
    }
}
