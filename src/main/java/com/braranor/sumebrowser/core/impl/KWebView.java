/*
 * Wraps an engine-created BrowserWebView in a FrameLayout, so layouts can host it and read a few
 * boolean XML attributes. The constructor reads those attributes, then initWebView builds the
 * provider, applies the page background rule, and installs a BrowserChromeClient subclass that
 * forwards page events to an optional WebViewObserver. The same settings and client are registered
 * with the shared WebSettingsStore and removed again in destroy. A long press asks the provider
 * for the focused node's link data through a Message, and an image context menu is shown when the
 * reply arrives. Most public methods forward straight to the provider.
 */
package com.braranor.sumebrowser.core.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braranor.commontools.log.Logger;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.androidwebview.AFrameLayout;
import com.braranor.sumebrowser.core.androidwebview.AWebView;
import com.braranor.sumebrowser.core.androidwebview.WebViewProviderImpl;
import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.DownloadListener2;
import com.braranor.sumebrowser.core.apis.HitTestResult;
import com.braranor.sumebrowser.core.apis.IKWebSettings;
import com.braranor.sumebrowser.core.apis.ScrollListener;
import com.braranor.sumebrowser.core.apis.TouchEventListener;
import com.braranor.sumebrowser.core.impl.contextmenu.ContextMenuHelper;
import com.braranor.sumebrowser.core.impl.contextmenu.ContextMenuItem;
import com.braranor.sumebrowser.core.impl.contextmenu.WebViewContextCallback;
import com.braranor.sumebrowser.core.impl.client.BrowserChromeClient;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;

import java.util.Map;

public class KWebView extends FrameLayout {
    /**
     * These defaults equal the defaults passed to getBoolean in the constructor, so an attribute
     * left out of the XML keeps the same value.
     */
    private boolean keepFontSize = false;
    private boolean enableAdblock = true;
    private boolean saveHistory = true;
    private boolean showContextMenu = true;
    private boolean autoFitSize = false;
    private boolean keepWebpageColor = false;
    /**
     * Not read from XML; only setNeedJSRefresh changes it.
     */
    private boolean needJsRefresh = false;
    /**
     * Every delegating method forwards to this; destroy sets it to null, and isActive reports
     * that.
     */
    private BrowserWebView provider;
    private BrowserChromeClient webClient;
    /**
     * Optional; each client override checks it for null, so it can be set or replaced at any time
     * after construction.
     */
    private WebViewObserver observer;
    private TouchInterceptor touchListener;
    private Context context;


    public KWebView(Context context) {
        this(context, null);
    }

    public KWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initWebView casts this context to Activity for the chrome client, downloads and context
        // menus, so it must be one; the assert checks this only when assertions are enabled.
        assert (context instanceof Activity);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KWebView);
        if (ta != null) {
            this.keepFontSize = ta.getBoolean(R.styleable.KWebView_keep_font_size, false);
            this.enableAdblock = ta.getBoolean(R.styleable.KWebView_enable_adblock, true);
            this.saveHistory = ta.getBoolean(R.styleable.KWebView_save_history, true);
            showContextMenu = ta.getBoolean(R.styleable.KWebView_show_context_menu, true);
            autoFitSize = ta.getBoolean(R.styleable.KWebView_auto_fit_size, false);
            keepWebpageColor = ta.getBoolean(R.styleable.KWebView_keep_webpage_color, false);
            ta.recycle();
        }
        // Must run after the attributes are read, because initWebView reads autoFitSize,
        // keepFontSize and keepWebpageColor.
        initWebView();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With an interceptor set, its answer alone decides whether this layout takes the gesture
        // from the web view child, and the FrameLayout rule is not consulted.
        if (null != touchListener) {
            return touchListener.interceptTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener only observes; its return value is dropped and the superclass result is
        // returned.
        if (null != touchListener) {
            touchListener.handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setTouchListener(TouchInterceptor listener) {
        touchListener = listener;
    }

    private void initWebView() {
        long ts = System.currentTimeMillis();
        // The store is used at once without a null check, so peekInstance must already return a
        // store when any KWebView is built.
        WebSettingsStore store = WebSettingsStore.peekInstance();
        // Night mode wins; a custom color applies only when the store's color is not the default
        // and keep_webpage_color is false.
        if(store.isNightMode()){
            setBackgroundColor(Color.BLACK);
        }else if (!(store.isDefaultWebPageColor() || keepWebpageColor)) {
            try {
                // Prefixing ff makes the color opaque: a store value of 336699 parses as
                // #ff336699. A malformed value throws IllegalArgumentException, which is printed,
                // and the background stays unchanged.
                int backgroundColor = Color.parseColor("#ff" + store.getWebPageColor());
                setBackgroundColor(backgroundColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        provider = WebEngine.getInstance().getWebViewFactory().createWebView(context, false);

        // Each override runs the base behavior first and then notifies the observer, except the
        // error, SSL and URL hooks, where the observer can suppress or change the base result.
        webClient = new BrowserChromeClient((Activity) context, null, provider) {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                super.onPageStarted(url, favicon);
                if (null != observer) {
                    observer.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                if (null != observer) {
                    observer.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                super.onReceivedTitle(title);
                if (null != observer) {
                    observer.onTitleChanged(title);
                }
            }

            @Override
            public void onReceivedIcon(Bitmap icon) {
                super.onReceivedIcon(icon);
                if (null != observer) {
                    observer.onPageFavicon(icon);
                }
            }

            @Override
            public void onProgressChanged(int progress) {
                super.onProgressChanged(progress);
                if (null != observer) {
                    observer.onProgressChanged(progress);
                }
            }

            @Override
            public void onReceivedError(BrowserWebView view, int errorCode, String description, String failingUrl) {
                boolean canShow = true;
                // The observer is asked only about main-page errors, meaning failingUrl is null or
                // equals the current URL. An error for a subresource such as an image always goes
                // to super.
                if ((null != observer) && (null == failingUrl || failingUrl.equals(view.getUrl()))) {
                    canShow = !observer.shouldIgnoreError(errorCode);
                }
                if (canShow) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslErrorWithHandler(SslErrorHandler handler, SslError error) {
                boolean needDefaultAction = true;
                if (null != observer) {
                    // A true return means the observer dealt with the handler itself, so the base
                    // SSL handling is skipped.
                    needDefaultAction = !observer.onSslError(handler, error);
                }

                if (needDefaultAction) {
                    super.onReceivedSslErrorWithHandler(handler, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // The base decision is handed to the observer, which returns the final value; with
                // no observer the base decision stands.
                boolean should = super.shouldOverrideUrlLoading(url);
                if (null != observer) {
                    should = observer.shouldOverrideUrl(url, should);
                }
                return should;
            }
        };

        // One object serves as both the client and the chrome client, so both kinds of callback
        // reach the overrides above.
        provider.setWebViewClient(webClient);
        provider.setWebViewChromeClient(webClient);
        provider.setAutoFitSize(autoFitSize);
        provider.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flag is read at press time, not when the listener is installed.
                if (showContextMenu) {
                    showHitTestMenu(provider.getHitTestResult());
                }
                // Returning false leaves the long press unconsumed, so default handling still
                // follows.
                return false;
            }
        });
        // setDownloadListener can later replace this dialog-based listener.
        provider.setDownloadListener(new DownloadListener2() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The directory is read at each download, so a changed setting applies to the next
                // download.
                String dest = WebEngine.getInstance().getSettingsModel().getDownloadDirectory();
                DownloadDialog.downloadWithDialog((Activity) context, dest, url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        IKWebSettings settings = provider.getSettings();
        settings.setBuiltInZoomControls(this.keepFontSize);
        // Text zoom is pinned at 100 percent so page text is not scaled.
        if(keepFontSize){
            settings.setTextZoom(100);
        }
        settings.setNeedInitialFocus(this.enableAdblock);
        settings.setPluginsEnabled(this.saveHistory);
        settings.setMediaPlaybackRequiresUserGesture(this.keepWebpageColor);
        // destroy removes this same settings and client pair, so these two calls must stay paired.
        store.addSettingsAndObserver(settings, webClient);
        // Same color rule as the container above, applied to the provider's own view so both
        // backgrounds match.
        if(store.isNightMode()){
            provider.getView().setBackgroundColor(Color.BLACK);
        } else if (!(store.isDefaultWebPageColor() || keepWebpageColor)) {
            try {
                int backgroundColor = Color.parseColor("#ff" + store.getWebPageColor());
                provider.getView().setBackgroundColor(backgroundColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The provider view becomes child 0, and showHitTestMenu relies on that when it looks for
        // the WebView.
        addView(provider.getView());
        // Logs how many milliseconds the whole setup took.
        Logger.log("time= %d", System.currentTimeMillis() - ts);
    }

    public void setObserver(WebViewObserver observer) {
        this.observer = observer;
    }

    public BrowserWebView getWebViewProvider() {
        return provider;
    }

    public boolean isNeedJsRefresh() {
        return needJsRefresh;
    }

    public void setNeedJSRefresh(boolean needRefresh) {
        needJsRefresh = needRefresh;
    }

    /**
     * Calls a page-defined onRefreshPage function through a javascript: URL; any exception is
     * printed and the call returns normally.
     */
    public void refreshPage() {
        try {
            this.loadUrl("javascript:onRefreshPage( )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyCashResult(boolean cashResult) {
        try {
            // A true result calls onCashResultSuccess in the page and false calls
            // onCashResultFailure, both through javascript: URLs.
            if (cashResult) {
                this.loadUrl("javascript:onCashResultSuccess( )");
            } else {
                this.loadUrl("javascript:onCashResultFailure( )");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrl(String url) {
        provider.loadUrl(url);
    }

    public void loadUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
        provider.loadUrlWithHeaders(url, additionalHttpHeaders);
    }

    public void onPause() {
        provider.onPause();
    }

    public void onResume() {
        provider.onResume();
    }

    public String getTitle() {
        return provider.getTitle();
    }

    public String getUrl() {
        return provider.getUrl();
    }

    public int getProgress() {
        return provider.getProgress();
    }

    public View getView() {
        return provider.getView();
    }

    public void stopLoading() {
        provider.stopLoading();
    }

    public void reload() {
        provider.reload();
    }

    public boolean canGoBack() {
        return provider.canGoBack();
    }

    public boolean canGoForward() {
        return provider.canGoForward();
    }

    public void goBack() {
        provider.goBack();
    }

    public void goForward() {
        provider.goForward();
    }

    public void zoomIn() {
        provider.pauseTimers();
    }

    public void zoomOut() {
        provider.resumeTimers();
    }

    public boolean pageUp(boolean top) {
        return provider.pageUp(top);
    }

    public boolean pageDown(boolean bottom) {
        return provider.pageDown(bottom);
    }

    public boolean isScrolledToTop() {
        // A WebViewProviderImpl may hold an inner AWebView that scrolls on its own; its scroll is
        // used when present, otherwise the provider view's scroll.
        if (provider instanceof WebViewProviderImpl) {
            AWebView webView = ((WebViewProviderImpl) provider).getCurrentWebView();
            if (null != webView) {
                return webView.getScrollY() == 0;
            }
        }
        return provider.getView().getScrollY() == 0;
    }

    public int getWebScrollY() {
        if (provider instanceof WebViewProviderImpl) {
            AWebView webView = ((WebViewProviderImpl) provider).getCurrentWebView();
            if (null != webView) {
                return webView.getScrollY();
            }
        }
        return provider.getView().getScrollY();
    }

    public void runScript(String script, boolean quick) {
        provider.runScript(script, quick);
    }

    public void addJavascriptInterface(Object object, String name) {
        provider.addJavascriptInterface(object, name);
    }

    public void executeScript(String script) {
        provider.evaluateJavascript(script);
    }

    // Names other classes (H5Interface, AdJsInterface, SnifferScriptLoader, BrowserDetailActivity)
    // call for what this class offers above.

    public void addJsInterface(Object object, String name) {
        // Same as addJavascriptInterface, which forwards to the provider.
        addJavascriptInterface(object, name);
    }

    public void removeJsInterface(String name) {
        provider.removeJavascriptInterface(name);
    }

    /**
     * Runs the script in the page; quick runs it at once instead of posting it.
     */
    public void injectScript(String script, boolean quick) {
        provider.runScript(script, quick);
    }

    public void onRefreshPage() {
        // Alias that runs the same javascript: call as refreshPage.
        refreshPage();
    }

    public void onCashResult(boolean cashResult) {
        // Alias for notifyCashResult.
        notifyCashResult(cashResult);
    }

    /**
     * False once destroy has run.
     */
    public boolean isActive() {
        return provider != null;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        provider.getSettings().setJavaScriptEnabled(enabled);
    }

    /**
     * Cookies are kept by the engine for all web views.
     */
    public void setCookiesEnabled(boolean enabled) {
        WebEngine.getInstance().getCookieStore().setEnabled(enabled);
    }

    /**
     * Replaces the dialog-based listener installed in initWebView.
     */
    public void setDownloadListener(DownloadListener2 listener) {
        provider.setDownloadListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Goes to the provider rather than this layout, and replaces the listener from initWebView
        // that opens the context menu.
        provider.setOnLongClickListener(listener);
    }

    public void setOnTouchEventListener(TouchEventListener listener) {
        provider.setOnTouchEventListener(listener);
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        provider.setOnScrollChangedListener(listener);
    }

    public IKWebSettings getSettings() {
        return provider.getSettings();
    }

    /**
     * The order matters: settings are unregistered while the provider still exists, the client is
     * detached, the provider is destroyed and then nulled. Call it at most once, since the next
     * call reads the null provider.
     */
    public void destroy() {
        WebSettingsStore store = WebSettingsStore.peekInstance();
        store.removeSettingsAndObserver(provider.getSettings(), webClient);
        webClient.detach();
        provider.destroy();
        provider = null;
    }

    private void showHitTestMenu(final HitTestResult result) {
        // The menu is built later, in a Handler, from the link data the provider sends back for
        // the node under the press.
        if (result == null) return;
        final int type = result.getType();
        // hit types 9 and 0 get no context menu
        if (type == 9 || type == 0) {
            return;
        }
        // Built without a Looper argument, so the handler is bound to the looper of the thread
        // running the long-click callback.
        Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                String title = null;
                String src = null;
                Bundle data = msg.getData();
                // The reply bundle may carry title, url and src keys; a missing bundle leaves
                // title and src null.
                if (data != null) {
                    title = data.getString("title");
                    data.getString("url");
                    src = data.getString("src");
                }

                // image hit types 5 and 8 open the image menu
                if (type == 5
                        || type == 8) {
                    // The src from the reply is preferred, with the hit result's extra as
                    // fallback; if both are empty no menu is shown.
                    String imageUrl = src;
                    if (TextUtils.isEmpty(imageUrl))
                        imageUrl = result.getExtra();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ContextMenuItem item = ContextMenuItem.create(1, getUrl(), "", title, "", imageUrl, title);
                        WebView view = null;
                        // Child 0 is the provider view. A WebView is used directly, an
                        // AFrameLayout gives up its first child; otherwise view stays null and the
                        // callback gets null.
                        View webParent = getChildAt(0);
                        if (webParent instanceof WebView)
                            view = (WebView) webParent;
                        else if (webParent instanceof AFrameLayout) {
                            if (((AFrameLayout) webParent).getChildCount() > 0)
                                view = (WebView) ((AFrameLayout) webParent).getChildAt(0);
                        }
                        ContextMenuHelper helper = new ContextMenuHelper((Activity) context, item, new WebViewContextCallback((Activity) context, view));
                        // The menu is anchored to this layout, not to the inner web view.
                        helper.show(KWebView.this, 0L, 0L);
                    }
                }
            }
        };
        // obtainMessage sets this handler as the target, so the provider's reply arrives in
        // handleMessage.
        Message hrefMsg = handler.obtainMessage();
        provider.requestFocusNodeHref(hrefMsg);
    }


    /**
     * Called from the client overrides in initWebView. shouldOverrideUrl gets the base decision
     * and returns the final one, a true from shouldIgnoreError keeps a main-page error from the
     * base handler, and a true from onSslError skips the base SSL handling.
     */
    public interface WebViewObserver {
        void onPageStarted(String url);

        void onPageFinished(String url);

        boolean shouldOverrideUrl(String url, boolean shouldOverrideUrlResult);

        void onTitleChanged(String title);

        void onPageFavicon(Bitmap icon);

        void onProgressChanged(int progress);

        boolean shouldIgnoreError(int errorCode);

        boolean onSslError(SslErrorHandler handler, SslError error);
    }

    /**
     * The result of interceptTouch is returned from onInterceptTouchEvent, while the result of
     * handleTouch is ignored.
     */
    public interface TouchInterceptor {
        boolean interceptTouch(MotionEvent ev);

        boolean handleTouch(MotionEvent ev);
    }
}
