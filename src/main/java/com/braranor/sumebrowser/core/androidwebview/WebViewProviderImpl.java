/*
 * Presents a browser tab as one container view that switches between several Android web views. It
 * keeps a back stack and a forward stack of tab entries, and each entry has its own web view and
 * settings. Loading a new address while the shown page already has one creates a fresh web view
 * and pushes the old entry onto the back stack. Going back or forward first uses the shown web
 * view's own history, and only then takes an entry from a stack and slides its view in. The depth
 * counters record how many top entries of each stack still own a live web view. trimStacks
 * destroys the views below them, so those entries keep only their url until showEntry rebuilds
 * them.
 */
package com.braranor.sumebrowser.core.androidwebview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.UiHandler;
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
import com.braranor.sumebrowser.core.impl.CashCallback;
import com.braranor.sumebrowser.core.impl.WebSettingsStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class WebViewProviderImpl implements BrowserWebView {

    /**
     * View.setTag with an int key requires an application resource id, so a layout id is reused as
     * the key that marks web views which already have the JavaScript interfaces.
     */
    private static final int TAG_KEY_MANAGED = R.layout.webview_container;
    public final static String ABOUT_BLANK = "about:blank";
    /**
     * Read once at class load; releaseWebView compares it with API level 23.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Caches the last address read from the web view or passed to a load call; getUrl returns it.
     */
    private String currentUrl;
    /**
     * Holds the last address passed to a load call and is the fallback when currentUrl is empty.
     */
    private String originalUrl;
    /**
     * Number of entries, counted from the top of forwardStack, that still own a live web view;
     * deeper entries keep only their url. trimStacks keeps it no larger than the stack size.
     */
    private int forwardDepth;
    /**
     * Number of entries, counted from the top of backStack, that still own a live web view, kept
     * in step with pushes and pops by the navigation methods.
     */
    private int backDepth;

    private AWebView currentWebView;
    private AndroidWebSettings currentSettings;

    /**
     * The top of each stack is the page next to the shown one; index 0 of backStack is the first
     * page of the tab.
     */
    private Stack<TabEntry> backStack = new Stack<>();
    private Stack<TabEntry> forwardStack = new Stack<>();

    private DownloadListener2 downloadListener;
    private FindListener findListener;
    private ScrollListener scrollListener;
    private TouchEventListener touchListener;
    private View.OnLongClickListener longClickListener;

    /**
     * Entry shown in the container. The constructor sets it through showEntry, so loadUrl reads
     * its url without a null check.
     */
    private TabEntry currentEntry;
    /**
     * Set by back, forward and home navigation just before showEntry, so that showing a still-live
     * entry posts the bus event; every showEntry resets it.
     */
    private boolean fromHistory;

    /**
     * Passed to every AndroidWebSettings this provider creates.
     */
    private final boolean privateMode;

    /**
     * One adapter is shared by all web views of this provider and is created lazily by
     * attachChromeClient; setWebViewChromeClient only swaps its listener.
     */
    private ChromeClientAdapter chromeClient;

    private Context context;

    private WebClientAdapter webViewClient;

    private FrameLayout container;

    /**
     * Shared settings store from WebEngine. Each entry's settings are added on creation and
     * removed when its web view is discarded or destroyed.
     */
    private WebSettingsStore webViewPool;
    /**
     * One layout params object is reused for every view added to the container, filling it in both
     * directions.
     */
    private FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * JavaScript interfaces to apply to every cached web view, keyed by name
     */
    private HashMap<String, Object> javascriptInterfaces = new HashMap<>();

    private boolean swipeEnabled = true;
    /**
     * Applied to each new web view in initEntry and to the shown one by setAutoFitSize.
     */
    private boolean autoFitSize;

    public WebViewProviderImpl(Context context, boolean privateMode) {
        this.context = context;
        // Inflated without a parent; the caller attaches it through getView.
        this.container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.webview_container, null);
        this.privateMode = privateMode;
        // The cast assumes the engine's settings model is a WebSettingsStore.
        this.webViewPool = (WebSettingsStore) WebEngine.getInstance().getSettingsModel();
        // Creates and shows a first entry with no url, so the first loadUrl reuses its web view
        // instead of opening a new one.
        showEntry(createEntry());
    }

    private TabEntry createEntry() {
        TabEntry entry = new TabEntry();
        return initEntry(entry);
    }

    /**
     * Builds a web view and settings for an entry that never had one or whose view was discarded.
     * An entry that still has a view is returned unchanged.
     */
    private TabEntry initEntry(TabEntry entry) {
        if (entry.view == null) {
            final AWebView view = new AWebView(context);

            // The web view and chrome clients are single shared adapters. The download and find
            // listeners are per view but read the provider's fields when they fire, so later
            // setter calls reach every view.
            attachWebViewClient(view);
            attachChromeClient(view);
            attachDownloadListener(view);

            attachFindListener(view);

            // attach the listeners
            view.setOnLongClickListener(longClickListener);
            // These three listeners are copied at creation time; their setters later update only
            // the shown view, so older cached views keep the listener they were built with.
            view.setOnScrollChangedListener(scrollListener);
            view.setOnTouchEventListener(touchListener);

            view.setAutoFitSize(autoFitSize);

            final AndroidWebSettings settings = new AndroidWebSettings(
                    view, view.getSettings(), privateMode);
            entry.view = view;
            entry.settings = settings;

            // apply current settings on the created one, and remember it
            if (currentSettings != null) {
                // New pages copy the settings of the page currently shown, so a change made
                // through getSettings carries over to pages opened afterwards.
                entry.settings.copySettingsFrom(currentSettings);
            }
            // The store observer is a CashCallback only if the client listener set at this moment
            // is one; otherwise null is registered.
            if (!webViewPool.containsSettings(settings)) {
                webViewPool.addSettingsAndObserver(settings, webViewClient.getClientListener() instanceof CashCallback ?
                        (CashCallback) webViewClient.getClientListener()
                        : null);
            }
        }
        return entry;
    }

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    // When both stacks together exceed the limit, the stack opposite to the
    // browsing direction is dropped and the other one is cut down to the limit.
    private void trimStacks(boolean browsingForward) {
        // The depths are clamped first, because popping entries can leave a count above its
        // stack's size.
        if (backDepth > backStack.size()) {
            backDepth = backStack.size();
        }
        if (forwardDepth > forwardStack.size()) {
            forwardDepth = forwardStack.size();
        }
        // Example with the limit of 9: going forward with backDepth 7 and forwardDepth 4 gives 11,
        // so all 4 cached forward views are destroyed and backDepth stays 7. With backDepth 10 and
        // no forward depth, one back entry is cleared.
        if (backDepth + forwardDepth > MAX_CACHED_PAGES) {
            if (browsingForward) {
                if (forwardDepth > 0) {
                    discardEntries(forwardStack, forwardDepth, forwardDepth);
                    forwardDepth = 0;
                }
                if (backDepth > MAX_CACHED_PAGES) {
                    int toRemove = backDepth - MAX_CACHED_PAGES;
                    // Clears the lowest cached entries, the ones farthest from the current page,
                    // and keeps the ones nearest the top.
                    discardEntries(backStack, toRemove, backDepth);
                    backDepth -= toRemove;
                }
            } else {
                if (backDepth > 0) {
                    discardEntries(backStack, backDepth, backDepth);
                    backDepth = 0;
                }
                if (forwardDepth > MAX_CACHED_PAGES) {
                    int toRemove = forwardDepth - MAX_CACHED_PAGES;
                    discardEntries(forwardStack, toRemove, forwardDepth);
                    forwardDepth -= toRemove;
                }
            }
        }
    }

    /**
     * Destroys the web views of numToRemove entries, starting at the lowest of the top size
     * entries of the stack. The entries themselves stay in the stack with only their url fields,
     * so showEntry can rebuild them. It returns without change when there is nothing to remove,
     * when more than size is asked for, or when size exceeds the stack.
     */
    private void discardEntries(Stack<TabEntry> entryStack, int numToRemove, int size) {
        int stackSize = entryStack.size();
        if (numToRemove <= 0 || size < numToRemove || stackSize < size) {
            return;
        }
        // clear the stack entries to be removed so that GC can free them
        int from = stackSize - size;
        // For a stack of 10 with size 9 and numToRemove 1, from is 1 and to is 2, so only index 1
        // is cleared.
        int to = from + numToRemove;
        for (int ix = from; ix < to; ix++) {

            if (entryStack.get(ix).view != null) {
                // The shown view is never destroyed here even if its entry lies in the range; only
                // the entry's reference to it is dropped.
                if (entryStack.get(ix).view != currentWebView) {
                    syncJsInterfacesToView(false, entryStack.get(ix).view); // remove all the js interfaces
                    destroyWebView(entryStack.get(ix).view);
                }
                entryStack.get(ix).view = null;
            }
            // Settings leave the store for every cleared entry, whether or not it still had a
            // view.
            webViewPool.removeSettings(entryStack.get(ix).settings);
            entryStack.get(ix).settings = null;
        }
    }

    private void attachWebViewClient(AWebView view) {
        if (webViewClient == null) {
            webViewClient = new WebClientAdapter(this);
        }
        view.setWebViewClient(webViewClient);
    }

    private void attachChromeClient(AWebView view) {
        if (chromeClient == null) {
            chromeClient = new ChromeClientAdapter(this);
        }
        view.setWebChromeClient(chromeClient);
    }

    private void attachDownloadListener(AWebView view) {
        // The wrapper forwards to whatever downloadListener is set when a download starts and does
        // nothing while none is set.
        view.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                if (downloadListener != null) {
                    downloadListener.onDownloadStart(s, s1, s2, s3, l);
                }
            }
        });
    }

    private void attachFindListener(AWebView view) {
        // The platform find listener exists only from Jelly Bean on; on older versions findAll
        // returns the count synchronously instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setFindListener(new android.webkit.WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    if (findListener != null) {
                        findListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
                    }
                }
            });
        }
    }

    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    /**
     * Opens url as a new page only when it starts with http and the shown web view's hit test has
     * an extra value, such as a touched link; it returns false when the hit test or its extra is
     * missing. Non-http addresses are only logged and still return true.
     */
    public boolean loadLinkInNewWindow(String url) {
        boolean done = true;
        if (url.startsWith("http")) {
            WebView.HitTestResult hitTestResult = currentWebView.getHitTestResult();
            if (hitTestResult != null && hitTestResult.getExtra() != null) {
                Log.i("AWebViewProvider", " loadUrlWithNewWeb :" + url + "\r\n type :" + hitTestResult.getType() + " extra :" + hitTestResult.getExtra());
                openNewWindow(url);
            } else {
                Log.i("AWebViewProvider", "hitTestResult extra is null or :hitTestResult type = " + (hitTestResult == null ? null : hitTestResult.getType()) + "  extra :" + (hitTestResult == null ? null : hitTestResult.getExtra()) + " url :" + url);
                done = false;
            }
        } else {
            Log.e("AWebViewProvider", "can't load Be it's not http URL :" + url);
        }
        return done;
    }

    /**
     * Works like following a link into a new page: forward history is dropped, the current entry
     * goes on top of the back stack with its web view paused, and a new web view becomes current.
     */
    private void openNewWindow(String url) {
        // Forward views are destroyed before clear, because clear alone would drop the entries
        // without destroying their web views.
        discardEntries(forwardStack, forwardDepth, forwardDepth);
        forwardStack.clear();
        forwardDepth = 0;
        TabEntry entry = createEntry();
        entry.url = url;
        if (currentEntry != null) {
            backStack.push(currentEntry);
            releaseWebView(currentWebView);
        }

        showEntry(entry);
        entry.view.loadUrl(url);
        entry.lastUrl = url;
        // The entry just pushed still has a live view, so the back depth grows by one before the
        // stacks are trimmed in the forward direction.
        backDepth += 1;
        trimStacks(true);
    }

    /**
     * Pauses a web view that has left the screen after 180 ms, the same length as the slide
     * animation. On API 23 and below it is resumed right after pausing, so there it does not stay
     * paused.
     */
    private void releaseWebView(final WebView webView) {
        if (null != webView) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearFocus();
                    webView.setPressed(false);
                    webView.cancelLongPress();
                    webView.onPause();
                    if (sdkVersion <= 23) {
                        webView.onResume();
                    }
                }
            }, 180);
        }
    }

    /**
     * Makes entry current, first rebuilding its web view and reloading its url if the view was
     * discarded. It then either animates, when the view is already placed beside the current one
     * in slideViews, or replaces the container's children.
     */
    public void showEntry(TabEntry entry) {
        if (entry.view == null) {
            initEntry(entry);
            if (entry.url != null) {
                entry.view.loadUrl(entry.url);
                entry.lastUrl = entry.url;
            }
            // A rebuilt entry loads fresh, so it never posts the history event below.
            fromHistory = false;
        }
        currentWebView = entry.view;
        currentSettings = entry.settings;
        currentEntry = entry;
        // A non-empty container means a page is already shown. A target found in slideViews is
        // already a child at a side offset and slides in; any other target replaces every child.
        if (container.getChildCount() > 0) {
            boolean found = false;
            for (AWebView view : slideViews) {
                if (currentWebView == view) {
                    found = true;
                    break;
                }
            }
            if (found) {
                startSlideAnimation();
            } else {
                container.removeAllViews();
                container.addView(entry.view, containerParams);
                currentWebView.onResume();
                rebuildSlideViews();
            }
        } else {
            // On the first show the view is detached from any other parent, because addView throws
            // for a child that already has one.
            if (entry.view.getParent() != null && entry.view.getParent() != container) {
                ((ViewGroup) entry.view.getParent()).removeView(entry.view);
            }
            container.addView(entry.view, containerParams);
            currentWebView.onResume();
        }
        // A view not yet tagged receives all registered JavaScript interfaces. An empty registry
        // leaves the view untagged, so this runs again the next time the view is shown.
        if (!isManagedView(currentWebView))
            syncJsInterfacesToView(true, currentWebView);

        // Posts bus event 311 only when a history navigation shows an entry whose web view was
        // still alive and which has a url.
        if (entry.url != null && fromHistory) {
            EventBus.getInstance().post(new BusEventData(311));
        }
        fromHistory = false;
    }

    /**
     * Destroys the cached views of both stacks and empties them. slideViews is nulled so the next
     * showEntry cannot match a neighbour and replaces the container's children instead of
     * animating.
     */
    private void clearStacks() {
        if (!backStack.isEmpty()) {
            discardEntries(backStack, backDepth, backDepth);
            backStack.clear();
        }
        if (!forwardStack.isEmpty()) {
            discardEntries(forwardStack, forwardDepth, forwardDepth);
            forwardStack.clear();
        }
        for (int i = 0; i < 3; i++) {
            slideViews[i] = null;
        }
        forwardDepth = backDepth = 0;
    }

    public int getHistorySize() {
        // Counts the back stack entries plus the history position inside the bottom entry's web
        // view; for example, 2 stacked entries and a bottom view at index 3 give 5. A discarded
        // bottom view adds nothing.
        int size = backStack.size();
        if (size > 0) {
            AWebView firstWebview = backStack.get(0).view;
            if (firstWebview != null) {
                size += firstWebview.copyBackForwardList().getCurrentIndex();
            }
        }
        return size;
    }

    @Override
    public void clearFormData() {
        if (currentWebView != null) {
            currentWebView.clearFormData();
        }
    }

    @Override
    public void clearHistory() {
        // The stacks are cleared as well as the web view's own history, so canGoBack has neither
        // source left.
        clearStacks();
        if (currentWebView != null) {
            currentWebView.clearHistory();
        }
    }

    @Override
    public void onPause() {
        if (currentWebView != null) {
            currentWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (currentWebView != null) {
            currentWebView.onResume();
        }
    }

    @Override
    public void reload() {
        Log.i("AWebViewProvider", "Awebviewprovider reload ......");
        if (currentWebView != null) {
            currentWebView.reload();
        }
    }

    @Override
    public IKWebSettings getSettings() {
        return currentSettings;
    }

    @Override
    public void freeMemory() {
        // WebView.freeMemory is called only below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && currentWebView != null) {
            currentWebView.freeMemory();
        }
    }

    @Override
    public void destroy() {
        // Tears down in this order: the container's children, the shown web view and its settings,
        // the cached views in both stacks, then the stacks and the interface registry.
        Log.i("AWebViewProvider", "AWebViewProvider destroy!!!");
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (currentWebView != null) {
            destroyWebView(currentWebView);
            currentWebView = null;
            webViewPool.removeSettings(currentSettings);
            currentSettings = null;
        }
        discardEntries(backStack, backDepth, backDepth);
        discardEntries(forwardStack, forwardDepth, forwardDepth);
        backStack.clear();
        forwardStack.clear();
        javascriptInterfaces.clear();
    }

    @Override
    public void stopLoading() {
        if (currentWebView != null) {
            currentWebView.stopLoading();
        }
    }

    @Override
    public void goBack() {
        // Navigation is ignored while a slide runs, because slideViews still describes the pages
        // from before the switch.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            return;
        }
        // The web view's own history is used first. A stack entry is popped only when that history
        // has no back step or going back is blocked for the current page.
        if (currentWebView != null && currentWebView.canGoBack() && isBackAllowed()) {
            currentWebView.goBack();
        } else if (!backStack.empty()) {
            if (currentEntry != null) {
                // The page being left goes on the forward stack with its view still alive, which
                // is why forwardDepth grows and the trim keeps the forward side.
                forwardStack.push(currentEntry);
                releaseWebView(currentWebView);
            }
            TabEntry newEntry = backStack.pop();
            fromHistory = true;
            showEntry(newEntry);
            forwardDepth += 1;
            if (backDepth > 0) {
                backDepth -= 1;
            }
            trimStacks(false);
        }
    }

    /**
     * web.go to HomePage.
     */
    public void goToHomePage() {
        // Jumps to the bottom of the back stack, the first page of the tab, and discards every
        // other cached page.
        if (!backStack.empty()) {
            releaseWebView(currentWebView);
            // The outgoing view is kept aside because clearStacks does not reach the current
            // entry, which is in neither stack.
            AWebView oldView = currentWebView;
            AndroidWebSettings oldSettings = currentSettings;
            TabEntry newEntry = backStack.get(0);
            clearStacks();
            fromHistory = true;
            Log.i("AWebViewProvider", "currentWebView pop " + "goToHomePage");
            showEntry(newEntry);
            // The old view is destroyed only if the home entry did not turn out to use the same
            // view.
            if (oldView != null && oldView != currentWebView) {
                syncJsInterfacesToView(false, oldView);
                destroyWebView(oldView);
                webViewPool.removeSettings(oldSettings);
            }
        }
        // The home view's own history is then rewound to its first item; at index 3,
        // goBackOrForward(-3) is called.
        if (currentWebView != null && currentWebView.canGoBack()) {
            int position = currentWebView.copyBackForwardList().getCurrentIndex();
            currentWebView.goBackOrForward(-position);
            Log.i("AWebViewProvider", "currentWebView pop " + "goBackOrForward : " + (-position));
        }
    }

    @Override
    public void goForward() {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            return;
        }
        if (currentWebView != null && currentWebView.canGoForward()) {
            currentWebView.goForward();
        } else if (!forwardStack.empty()) {
            if (currentEntry != null) {
                backStack.push(currentEntry);
                releaseWebView(currentWebView);
            }
            TabEntry newEntry = forwardStack.pop();
            fromHistory = true;
            showEntry(newEntry);
            backDepth += 1;
            if (forwardDepth > 0) {
                forwardDepth -= 1;
            }
            trimStacks(true);
        }
    }

    @Override
    public boolean canGoBack() {
        // Checks the same two sources in the same order as goBack: in-view history unless it is
        // blocked, then the back stack.
        boolean canGoBack = (currentWebView != null && currentWebView.canGoBack() && isBackAllowed());
        return canGoBack || !backStack.isEmpty();
    }

    // Going back inside the web view is not allowed from this one page.
    private boolean isBackAllowed() {
        // Any failure while reading the history item, such as an item without an original url,
        // counts as allowed.
        try {
            WebHistoryItem in = currentWebView.copyBackForwardList().getCurrentItem();
            return !(in != null && in.getOriginalUrl().equals("http://m.263.net/"));
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean canGoForward() {
        boolean canGoForward = (currentWebView != null && currentWebView.canGoForward());
        return canGoForward || !forwardStack.isEmpty();
    }

    @Override
    public void pauseTimers() {
        if (currentWebView != null) {
            currentWebView.pauseTimers();
        }
    }

    @Override
    public void resumeTimers() {
        if (currentWebView != null) {
            currentWebView.resumeTimers();
        }
    }

    /**
     * When the current entry already has a url, a non-javascript address opens in a new web view
     * and the stacks are then emptied, so the tab keeps only the new page. Otherwise the shown web
     * view loads the address, with extra headers in two cases.
     */
    @Override
    public void loadUrl(final String url) {
        Log.i("AWebViewProvider", " currentWebView :" + currentWebView + " originUrl is null ? " + (currentEntry.url == null) + " . AwebProvider loadUrl :" + url);
        fromHistory = false;
        if ((currentEntry.url != null) && (currentWebView != null) && !url.startsWith("javascript:")) {
            currentWebView.stopLoading();
            openNewWindow(url);
            this.currentUrl = url;
            this.originalUrl = url;
            // Runs after openNewWindow, so the old page pushed there is discarded as well.
            clearStacks();
        } else {
            String searchEngine = WebEngine.getInstance().getSettingsModel().getSearchEngineName();
            // This one download address is sent with an empty x-requested-with header.
            if (url.contains("sf.taobao.com/download_attach.do")) {
                Map<String, String> headers = new HashMap<>(1);
                headers.put("x-requested-with", "");
                loadUrlWithHeaders(url, headers);
            } else if (!TextUtils.isEmpty(searchEngine)) {
                Map<String, String> headers = new HashMap<>(1);
                headers.put("x-wap-profile", searchEngine);
                loadUrlWithHeaders(url, headers);
            } else if (currentWebView != null) {
                currentWebView.loadUrl(url);
                // javascript: urls run script in the page and must not replace the recorded
                // address.
                if (!url.startsWith("javascript:")) {
                    currentUrl = url;
                    originalUrl = url;
                    currentEntry.url = url;
                }
            }
        }
    }

    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        Log.i("AWebViewProvider", "AwebProvider loadUrl :" + url + " heads :" + headers);
        if (currentWebView != null) {
            currentWebView.loadUrl(url, headers);
        }
        if (!url.startsWith("javascript:")) {
            currentUrl = url;
            originalUrl = url;
            currentEntry.url = url;
        }
    }

    /**
     * Null-safe comparison: two nulls are equal, and one null with one non-null is not.
     */
    public static boolean equalStrings(String string1, String string2) {
        if (string1 == null || string2 == null) {
            return string1 == string2;
        } else {
            return string1.equals(string2);
        }
    }

    @Override
    public String getTitle() {
        return currentWebView == null ? "" : currentWebView.getTitle();
    }

    @Override
    public void clearMatches() {
        if (currentWebView != null) {
            currentWebView.clearMatches();
        }
    }

    @Override
    public void loadJavascript(final String javascript, boolean quick) {
        if (currentWebView != null) {
            if (quick) {
                currentWebView.loadUrl("javascript:" + javascript);
            } else {
                UiHandler.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentWebView.loadUrl("javascript:" + javascript);
                    }
                });
            }
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        Log.i("AWebViewProvider", "addJavascriptInterface >>> " + name);
        if (currentWebView != null) {
            currentWebView.addJavascriptInterface(object, name);
            markManagedView(currentWebView);
        }
        javascriptInterfaces.put(name, object);
        syncJsInterface(true, object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        if (currentWebView != null) {
            currentWebView.removeJavascriptInterface(name);
        }
        if (!javascriptInterfaces.isEmpty()) {
            javascriptInterfaces.remove(name);
        }
        syncJsInterface(false, null, name);
    }

    /**
     * Sync js script or remove in all the forward&backward pages
     */
    private void syncJsInterface(boolean action, Object object, String name) {
        syncJsInterfaceInStack(action, object, name, backStack, backDepth);
        syncJsInterfaceInStack(action, object, name, forwardStack, forwardDepth);
    }

    /**
     * Works only on the top depth entries, with depth clamped to the stack size; for size 5 and
     * depth 2, indexes 3 and 4 are visited. Entries without a view are skipped.
     */
    private void syncJsInterfaceInStack(boolean action, Object object, String name, Stack<TabEntry> entryStack, int depth) {
        int stackSize = entryStack.size();
        if (stackSize <= 0 || depth <= 0) {
            return;
        }

        if (depth >= stackSize) {
            depth = stackSize;
        }
        int from = stackSize - depth;
        for (int ix = from; ix < stackSize; ix++) {

            WebView wv = entryStack.get(ix).view;
            if (wv == null) {
                continue;
            }
            setJsInterfaceOnView(action, wv, object, name);
        }
    }

    /**
     * Applies every registered interface with a non-empty name and a non-null object to one view.
     * Only adding marks the view, so removing leaves the mark unchanged.
     */
    private void syncJsInterfacesToView(boolean action, WebView wv) {
        if (wv == null || javascriptInterfaces.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : javascriptInterfaces.entrySet()) {
            Object object = entry.getValue();
            String name = entry.getKey();
            if (TextUtils.isEmpty(name) || object == null) {
                continue;
            }
            setJsInterfaceOnView(action, wv, object, name);
        }
        if (action)
            markManagedView(wv);
    }

    private void setJsInterfaceOnView(boolean action, WebView wv, Object object, String name) {
        if (action) {
            wv.addJavascriptInterface(object, name);
        } else {
            wv.removeJavascriptInterface(name);
        }
    }

    private boolean isManagedView(WebView wv) {
        // The tag is true only after markManagedView; views that were never marked return false.
        return wv.getTag(TAG_KEY_MANAGED) instanceof Boolean && (boolean) wv.getTag(TAG_KEY_MANAGED);
    }

    private void markManagedView(WebView wv) {
        wv.setTag(TAG_KEY_MANAGED, true);
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if (currentWebView != null) {
            currentWebView.clearCache(includeDiskFiles);
        }
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        container.setBackgroundColor(color);
    }

    @Override
    public void setWebViewClient(WebViewClientCallbacks webViewClient) {
        // Changes the listener on the single shared adapter, so it applies to all web views of
        // this tab. The adapter exists from the constructor on.
        this.webViewClient.setClientListener(webViewClient);
    }

    @Override
    public void setWebViewChromeClient(WebChromeCallbacks client) {
        this.chromeClient.setChromeListener(client);
    }

    @Override
    public void setFindListener(FindListener listener) {
        this.findListener = listener;
    }

    @Override
    public void setDownloadListener(DownloadListener2 listener) {
        this.downloadListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
        if (currentWebView != null) {
            currentWebView.setOnLongClickListener(listener);
        }
    }

    @Override
    public void setOnTouchEventListener(TouchEventListener listener) {
        this.touchListener = listener;
        if (currentWebView != null) {
            currentWebView.setOnTouchEventListener(listener);
        }
    }

    @Override
    public void setOnScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
        if (currentWebView != null) {
            currentWebView.setOnScrollChangedListener(listener);
        }
    }

    @Override
    public void findAll(String find) {
        // From Jelly Bean on, the search is asynchronous and results arrive through the wrapper
        // set in attachFindListener; older versions report the count directly.
        if (currentWebView != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                currentWebView.findAllAsync(find);
            } else {
                int count = currentWebView.findAll(find);
                if (null != findListener) {
                    findListener.onFindAllResult(count);
                }
            }
        }
    }

    @Override
    public void findNext(boolean forward) {
        if (currentWebView != null) {
            currentWebView.findNext(forward);
        }
    }

    @Override
    public void saveWebArchive(String filename) {
        if (currentWebView != null) {
            currentWebView.saveWebArchive(filename);
        }
    }

    @Override
    public boolean pageUp(boolean up) {
        return currentWebView != null && currentWebView.pageUp(up);
    }

    @Override
    public boolean pageDown(boolean down) {
        return currentWebView != null && currentWebView.pageDown(down);
    }

    @Override
    public void zoomIn() {
        if (currentWebView != null) {
            currentWebView.zoomIn();
        }
    }

    @Override
    public HitTestResult getHitTestResult() {
        // Returns a copy of the type and extra, or null when there is no result or the call
        // throws, including when no web view is current.
        HitTestResultImpl result = null;
        WebView.HitTestResult hitTestResult = null;
        try {
            hitTestResult = currentWebView.getHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hitTestResult != null) {
            result = new HitTestResultImpl(hitTestResult);
        }
        return result;
    }

    @Override
    public HistoryList copyBackForwardList() {
        return null;
    }

    @Override
    public Bitmap captureBitmap(Bitmap.Config format, int desirableWidth, int desirableHeight) {
        // Runs the screenshot on the UI thread and waits for it. The result is null when the view
        // is missing, a requested size is zero or drawing fails.
        ScreenshotTask task = new ScreenshotTask(currentWebView, desirableWidth, desirableHeight, format);
        UiHandler.runOnUiThreadSync(task);
        return task.getBitmap();
    }

    @Override
    public Picture capturePicture() {
        return currentWebView == null ? null : currentWebView.capturePicture();
    }

    @Override
    public SslCertificate getCertificate() {
        return currentWebView == null ? null : currentWebView.getCertificate();
    }

    @Override
    public int getProgress() {
        return currentWebView == null ? 0 : currentWebView.getProgress();
    }

    @Override
    public int getVerticalScrollRange() {
        return currentWebView == null ? 0 : currentWebView.getVerticalScrollRange();
    }

    @Override
    public int getContentHeight() {
        return currentWebView == null ? 0 : currentWebView.getContentHeight();
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public String getOriginalUrl() {
        return originalUrl;
    }

    @Override
    public String getUrl() {
        // The web view is read only on the main thread; elsewhere the cached value is returned. An
        // empty value falls back to the last loaded address.
        if (UiHandler.isMainThread() && currentWebView != null) {
            currentUrl = currentWebView.getUrl();
        }
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = originalUrl;
        }
        return currentUrl;
    }

    public AWebView getCurrentWebView() {
        return currentWebView;
    }

    @Override
    public void clearSslPreferences() {
        if (currentWebView != null) {
            currentWebView.clearSslPreferences();
        }
    }

    @Override
    public HistoryList saveState(Bundle outState) {
        return null;
    }

    @Override
    public HistoryList restoreState(Bundle inState) {
        return null;
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        if (currentWebView != null) {
            currentWebView.requestFocusNodeHref(hrefMsg);
        }
    }

    @Override
    public void setAutoFitSize(boolean autoFitSize) {
        this.autoFitSize = autoFitSize;
        if (currentWebView != null) {
            currentWebView.setAutoFitSize(autoFitSize);
        }
    }

    @Override
    public boolean isAutoFitSize() {
        return this.autoFitSize;
    }

    @Override
    public String[] getUrlParts(String zhName, String zToName) {
        return new String[0];
    }


    // Upper bound on pages kept in the back and forward stacks together.
    private static final int MAX_CACHED_PAGES = 9;
    /**
     * Created on the first animated switch and reused afterwards.
     */
    ValueAnimator slideAnimator;
    /**
     * Container width taken when a slide starts; both moving views travel this distance.
     */
    int slideWidth;
    /**
     * True when the new current view starts at a positive offset, to the right of the container,
     * which is where the forward neighbour is placed.
     */
    boolean slideFromLeft;
    /**
     * Slot 0 holds the top back entry's view, one width to the left; slot 1 holds the current
     * view; slot 2 holds the top forward entry's view, one width to the right.
     */
    private AWebView[] slideViews = new AWebView[3];

    /**
     * One page of the tab. view and settings are null once discarded, while url survives so
     * showEntry can reload the page.
     */
    public class TabEntry {
        AWebView view;
        AndroidWebSettings settings;
        String url;
        String lastUrl;
        boolean loaded;
    }


    /**
     * Puts the current view at offset zero, removes all other children, and re-adds the live
     * neighbouring views just off either edge so the next back or forward can slide them in. With
     * a width of 1080, the back view sits at -1080 and the forward view at 1080; a width of 0
     * before layout leaves both at 0.
     */
    private void rebuildSlideViews() {
        currentWebView.setTranslationX(0F);
        for (int index = container.getChildCount() - 1; index >= 0; index--) {
            if (container.getChildAt(index) != currentWebView) {
                container.removeViewAt(index);
            }
        }
        for (int i = 0; i < 3; i++) slideViews[i] = null;
        slideViews[1] = currentWebView;

        int width = container.getWidth();
        if (!backStack.empty()) {
            slideViews[0] = backStack.peek().view;
            if (slideViews[0] != null) {
                slideViews[0].setTranslationX(-width);
                container.addView(slideViews[0], containerParams);
            }
        }
        if (!forwardStack.empty()) {
            slideViews[2] = forwardStack.peek().view;
            if (slideViews[2] != null) {
                slideViews[2].setTranslationX(width);
                container.addView(slideViews[2], containerParams);
            }
        }
    }

    /**
     * Slides the new current view in from its side offset over 180 ms while the previous view
     * leaves. The animated value runs from 1 down to 0.
     */
    private void startSlideAnimation() {
        if (slideAnimator == null) {
            slideAnimator = ValueAnimator.ofFloat(1F, 0F).setDuration(180);
            slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float complete = (float) valueAnimator.getAnimatedValue();
                    // Going forward, the old view in slot 1 moves from 0 to -width and the new
                    // view in slot 2 moves from width to 0; at complete 0.5 with width 1000 they
                    // sit at -500 and 500.
                    if (slideFromLeft) {
                        if (slideViews[1] != null) {
                            slideViews[1].setTranslationX(-(1F - complete) * slideWidth);
                        }
                        if (slideViews[2] != null) {
                            slideViews[2].setTranslationX(complete * slideWidth);
                        }
                    } else {
                        // Going back, the old view moves right from 0 to width while slot 0 comes
                        // in from -width.
                        if (slideViews[1] != null) {
                            slideViews[1].setTranslationX((1F - complete) * slideWidth);
                        }
                        if (slideViews[0] != null) {
                            slideViews[0].setTranslationX(-complete * slideWidth);
                        }
                    }
                    // On the final frame the slots are rebuilt from the updated stacks, which also
                    // removes the old view from the container.
                    if (complete == 0F) {
                        rebuildSlideViews();
                    }
                }
            });
        }
        // Nothing animates when the view is already at offset 0, for example when it was placed
        // before the container had a width.
        if (currentWebView.getTranslationX() != 0) {
            slideWidth = container.getWidth();
            slideFromLeft = currentWebView.getTranslationX() > 0;
            // The incoming view is resumed before sliding, and the animation start is posted a few
            // milliseconds later on the view's queue.
            currentWebView.onResume();
            currentWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideAnimator.start();
                }
            }, 5);
        }
    }

    /**
     * Holds the type and extra of a platform hit test result, copied once at construction.
     */
    private class HitTestResultImpl implements HitTestResult {
        private int type;
        private String extra;

        public HitTestResultImpl(WebView.HitTestResult result) {
            type = result.getType();
            extra = result.getExtra();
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


    /**
     * Draws a web view into a new bitmap. captureBitmap runs it synchronously on the UI thread and
     * then reads getBitmap.
     */
    private class ScreenshotTask implements Runnable {
        private WebView webView;
        private int width;
        private int height;
        private Bitmap.Config config;
        private Bitmap bitmap;

        public ScreenshotTask(WebView webView, int width, int height, Bitmap.Config config) {
            this.webView = webView;
            this.width = width;
            this.height = height;
            this.config = config;
        }


        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void run() {
            // Returns without a bitmap when there is no view or a requested size is zero, even if
            // the view itself has a size.
            if (webView == null || width == 0 || height == 0) {
                return;
            }
            if (config == null) {
                config = Bitmap.Config.RGB_565;
            }
            try {
                // The view's laid-out size replaces the requested one once both of its sides are
                // non-zero.
                if (webView.getWidth() != 0 && webView.getHeight() != 0) {
                    width = webView.getWidth();
                    height = webView.getHeight();
                }
                // draw the visible page at 60% scale
                width = (int) (width * 0.6f);
                height = (int) (height * 0.6f);
                // A 1080 by 1920 view gives a 648 by 1152 bitmap. The canvas scale makes the whole
                // view fit, and the translate shifts by the scroll offsets so the visible part,
                // not the top of the page, is drawn.
                bitmap = Bitmap.createBitmap(width, height, config);
                // The black fill shows wherever the page draws nothing.
                bitmap.eraseColor(Color.BLACK);
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(0.6f, 0.6f);
                canvas.translate(-webView.getScrollX(), -webView.getScrollY());
                webView.draw(canvas);
            } catch (OutOfMemoryError e1) {

            } catch (Exception e) {
                // Other failures recycle the partial bitmap, so getBitmap returns null.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }


    /**
     * Detaches the view from its parent before teardown and turns JavaScript off before destroy.
     * The same steps serve discarded, replaced and final views.
     */
    private void destroyWebView(WebView webView) {
        if (webView != null) {
            ViewParent vp = webView.getParent();
            if (vp != null) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
