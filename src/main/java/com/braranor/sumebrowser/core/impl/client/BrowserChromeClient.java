/*
 * Receives page, resource and chrome events from one BrowserWebView and turns them into tab
 * notifications, script injections, ad blocking, history and thumbnail records, dialogs and
 * external app launches. onPageStarted and onPageFinished bracket a traffic recording, and
 * together with onDoUpdateVisitedHistory and onReceivedTitle they reapply night or read mode
 * styling. The page's URL, title, favicon, progress and loading flag are cached in fields and read
 * back through the getters. After detach clears the Tab reference, every tab notification is
 * skipped and the current-tab checks treat the page as current. Video fullscreen and file choosing
 * are handed to helper objects created on first use.
 */
package com.braranor.sumebrowser.core.impl.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.AppLinkUtils;
import com.braranor.commontools.util.AssetUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.androidwebview.AWebView;
import com.braranor.sumebrowser.core.androidwebview.WebViewProviderImpl;
import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.HttpAuthCallback;
import com.braranor.sumebrowser.core.apis.IKWebSettings;
import com.braranor.sumebrowser.core.apis.WebChromeCallbacks;
import com.braranor.sumebrowser.core.impl.CashCallback;
import com.braranor.sumebrowser.core.impl.TrafficStatistics.TrafficRecorder;
import com.braranor.sumebrowser.core.impl.WebSettingsStore;
import com.braranor.sumebrowser.core.impl.httpauth.HttpAuthDialog;
import com.braranor.sumebrowser.core.impl.sniffer.SnifferBridge;
import com.braranor.sumebrowser.core.impl.adblock.AdBlockCssInjector;
import com.braranor.sumebrowser.core.impl.adblock.AdBlocker;
import com.braranor.sumebrowser.core.impl.autofill.AutofillInjector;
import com.braranor.sumebrowser.core.impl.nightmode.NightModeInjector;
import com.braranor.sumebrowser.core.impl.readmode.ReadModeInjector;
import com.braranor.sumebrowser.core.impl.sniffer.SnifferInjector;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.url.UrlFilter;

/**
 * The web chrome client for the browser
 */
public class BrowserChromeClient extends BaseWebListener implements WebChromeCallbacks, CashCallback {

    /**
     * Static, so the error page asset is read once and then shared by every client instance in the
     * process.
     */
    private static String errorPageHtml = null;

    /**
     * Not final because detach sets it to null, so every use below checks for null first.
     */
    private Tab tab;
    private final AdBlocker adFilter;
    private final BrowserWebView webView;
    private final WebSettingsStore browserSettings;
    private final Activity activity;
    private final Context appContext;
    private final IKWebSettings settings;
    /**
     * Fixed at construction from private mode or incognito; a later change to either setting does
     * not affect this client.
     */
    private final boolean noHistory;
    private boolean historyRecorded;
    private String url;
    private String title;
    private Bitmap favicon;
    private int progress = 0;
    private boolean urlSettled;
    private boolean loading;
    private int pageType;

    /**
     * Created lazily by whichever of the four video methods runs first, and then shared so enter
     * and exit act on the same fullscreen state.
     */
    private VideoFullscreenHelper fullscreenHelper;

    /**
     * Set by each file chooser request and reused by onActivityResult and cancelFileChooser to
     * deliver the outcome.
     */
    private FileChooser fileChooser;
    /**
     * Tracks whether the bridge is registered, so repeated adds and removes each happen at most
     * once.
     */
    private boolean jsInterfaceAdded;

    public BrowserChromeClient(
            final Activity activity,
            Tab tab,
            final BrowserWebView webView) {
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.tab = tab;
        this.webView = webView;
        this.settings = webView.getSettings();
        this.browserSettings = (WebSettingsStore) WebEngine.getInstance().getSettingsModel();
        // Reads the settings straight from the web view; this throws if the view is null.
        this.noHistory = webView.getSettings().isPrivateMode() || browserSettings.isIncognito();
        this.adFilter = AdBlocker.getInstance(); // the ad filter instance
    }

    /**
     * Cancels any pending file request so the page's callback is answered, and unregisters the
     * JavaScript bridge so it no longer refers to this web view.
     */
    public void detach() {
        tab = null;
        cancelFileChooser();
        removeJsInterface();
    }

    private void addJsInterface() {
        if (!jsInterfaceAdded) {
            // The name "sumebrowser" must stay the same as the one used in removeJsInterface.
            webView.addJavascriptInterface(
                    new SnifferBridge(appContext, webView), "sumebrowser");
            jsInterfaceAdded = true;
        }
    }

    private void removeJsInterface() {
        if (jsInterfaceAdded) {
            webView.removeJavascriptInterface("sumebrowser");
            jsInterfaceAdded = false;
        }
    }

    /**
     * Refreshes the cached title from the web view when there is one, and falls back to the last
     * stored value otherwise.
     */
    public String getCurrentTitle() {
        if (webView != null) {
            title = webView.getTitle();
        }
        return title;
    }

    public String getCurrentUrl() {
        if (webView != null) {
            url = webView.getUrl();
        }
        return url;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value and forwards it to the tab's theme color notification; the callers below
     * pass 0, 1, 2 or 3 rather than a load percentage.
     */
    public void setProgress(int newProgress) {
        this.progress = newProgress;
        if (tab != null) {
            tab.notifyThemeColorChanged(newProgress);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 1 for a native page (ume:// or native://), 0 for a web page; KWebPage sets it on each load.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public boolean isNativePage() {
        return pageType == 1;
    }

    /**
     * callback from the UI when an activity result is received
     *
     * @param requestCode the request code delivered in the result
     * @param resultCode  the result code delivered in the result
     * @param intent      the intent delivered with the result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are ignored; a file result that arrives with no chooser
        // open is dropped.
        switch (requestCode) {
            // file chooser request
            case 11:
                if (fileChooser != null) {
                    fileChooser.onActivityResult(resultCode, intent);
                }

                break;
        }
    }

    public void cancelFileChooser() {
        // Answers an unanswered chooser with RESULT_CANCELED and no data. A chooser that has
        // already responded is left in place, and the field is cleared only on the cancel path.
        if (fileChooser != null && !fileChooser.hasResponded()) {
            fileChooser.onActivityResult(Activity.RESULT_CANCELED, null);
            fileChooser = null;
        }
    }

    // WebViewClient

    /**
     * notification that the web page started loading
     *
     * @param url the URL that is being loaded
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Logger.log("onPageStarted url=%s", url);
        this.url = url;

        // Reset at the start of each load; onPageFinished and onReceivedError clear it again.
        loading = true;
        urlSettled = false;
        historyRecorded = false;

        // Defaults to true, so a detached client still applies the per-tab ad blocking below.
        boolean isCurTab = true;
        if (tab != null) {
            tab.notifyLoadStarted();
            isCurTab = tab.isCurrentTab();
        }

        // Night mode takes precedence; read mode colors are injected only when a non-default page
        // color is set and the page does not support zoom.
        if (browserSettings.isNightMode()) {
            NightModeInjector.injectNightMode(appContext, webView, true, true);
        } else {
            if (!browserSettings.isDefaultWebPageColor() &&
                    !settings.isSupportZoom()) {
                ReadModeInjector.injectReadMode(appContext, webView, browserSettings.getWebPageColor());
            }
        }

        // The "http" prefix matches both http and https, so ad CSS is injected only for web pages,
        // only when ad blocking and databases are enabled, and only in the current tab.
        if (url.startsWith("http") &&
                browserSettings.isAdBlockEnabled() &&
                settings.isDatabaseEnabled() &&
                isCurTab) {
            adFilter.injectCssRules(webView, url);
        }

        // Registers the bridge before the page's scripts run, so the sniffer script injected in
        // onPageFinished can reach it.
        if (browserSettings.isResourcesSniffer()) {
            addJsInterface();
        }

        // Paired with TrafficRecorder.stop in onPageFinished.
        TrafficRecorder.start(appContext);
    }

    /**
     * notification that the web page finished loading
     *
     * @param url the URL that finished loading
     */
    @Override
    public void onPageFinished(String url) {
        Logger.log("onPageFinished url=%s", url);
        this.url = url;

        loading = false;
        boolean isCurTab = true;
        if (tab != null) {
            tab.notifyPageLoaded();
            isCurTab = tab.isCurrentTab();
        }

        // History is recorded only outside private and incognito modes, only with the app cache
        // enabled, and only for http(s) pages. The title is whatever onReceivedTitle last stored;
        // HistoryUpdater falls back to the URL when it is empty.
        if (!noHistory && settings.isAppCacheEnabled()) {
            String pageUrl = webView.getUrl();
            if (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("http")) {
                UiHandler.post(new HistoryUpdater(appContext, title, pageUrl));
            }
        }

        // The last argument is false here, whereas the start, title and history callbacks pass
        // true.
        if (browserSettings.isNightMode()) {
            NightModeInjector.injectNightMode(appContext, webView, true, false);
        } else {
            if (!browserSettings.isDefaultWebPageColor() &&
                    !settings.isSupportZoom()) {
                ReadModeInjector.injectReadMode(appContext, webView, browserSettings.getWebPageColor());
            }
        }

        // Uses the same conditions as the CSS injection in onPageStarted, so blocked counts are
        // flushed only for pages that had ad blocking applied.
        if (url.startsWith("http") &&
                browserSettings.isAdBlockEnabled() &&
                settings.isDatabaseEnabled() &&
                isCurTab) {
            adFilter.flushBlockedCount(browserSettings);
        }

        TrafficRecorder.stop(appContext);

        if (browserSettings.isRememberPassword()) {
            AutofillInjector.injectAutofill(appContext, webView);
        }

        if (browserSettings.isResourcesSniffer()) {
            SnifferInjector.injectSniffer(appContext, webView);
        }

        // Runs on every finished page, whatever the ad block setting.
        AdBlockCssInjector.inject(appContext, webView);
    }

    /**
     * notification that an error has occurred with a resource
     *
     * @param erroredView view that has error
     * @param errorCode   the error code
     * @param description the error description
     * @param failingUrl  the URL that failed to load
     */
    @Override
    public void onReceivedError(BrowserWebView erroredView,
                                int errorCode,
                                String description,
                                String failingUrl) {
        loading = false;

        if (tab != null) {
            // Flags the tab so that it reloads the page later.
            tab.setPendingReload(true);
        }

        String loadingUrl = erroredView.getUrl();
        Logger.log("error=%d,%s,%s,%s",
                errorCode, description, loadingUrl, failingUrl);

        // When the page itself failed, reload it and show the bundled error page instead
        if (!TextUtils.isEmpty(failingUrl) &&
                failingUrl.startsWith("http") &&
                failingUrl.equals(loadingUrl)) {
            erroredView.reload();

            // The bundled error page is shown only for the Android WebView provider. The bridge is
            // registered first even when the sniffer setting is off, then the view is cleared and
            // the error HTML is loaded with the failing URL as both base and history URL.
            if (erroredView instanceof WebViewProviderImpl) {
                addJsInterface();

                AWebView awv = ((WebViewProviderImpl)erroredView).getCurrentWebView();
                awv.clearView();

                awv.loadDataWithBaseURL(failingUrl, getErrorPageHtml(), "text/html", "utf-8", failingUrl);
            }
        }
    }

    /**
     * give the host application a chance to take over the control when a new url
     * is about to be loaded in the current WebView.
     *
     * @param url the URL to be loaded
     * @return true to override, false for default behavior
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Starts as true so a URL the tab takes over is reported as handled.
        boolean result = true;
        if (tab == null || !tab.shouldOverrideUrlLoading(tab, url)) {
            result = shouldOpenExternally(url);
            // Progress becomes 1 for an http-prefixed URL that UrlUtils accepts as a web URL and 0
            // for any other http-prefixed URL; other schemes leave it unchanged.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                setProgress(UrlUtils.isWebUrl(url) ? 1 : 0);
            }
        }
        return result;
    }

    /**
     * notify the host application that the WebView loads a resource
     *
     * @param url the URL of the resource the WebView has loaded
     */
    @Override
    public void onLoadResource(String url) {
    }

    @Override
    public void onScaleChanged(float oldScale, float newScale) {
        super.onScaleChanged(oldScale, newScale);
    }

    @Override
    public void onReceivedSslError(SslError error) {
        // Example: an error for the page currently shown sets progress to 3; an error for another
        // URL changes 1 to 2 and leaves any other value alone.
        if (error.getUrl().equals(getCurrentUrl())) {
            setProgress(3);
        } else if (getProgress() == 1) {
            setProgress(2);
        }
    }

    @Override
    public void onFormResubmission(Message dontResend, Message resend) {
        super.onFormResubmission(dontResend, resend);
    }

    @Override
    public void onReceivedSslErrorWithHandler(SslErrorHandler handler, SslError error) {
        // The handler is always cancelled, so a page with a certificate error is never loaded
        // through this path.
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    public void onPageEvent(HttpAuthCallback callback) {
        // Hands the auth callback to a dialog that collects the credentials.
        HttpAuthDialog.showHttpAuthDialog(activity, callback);
    }

    @Override
    public void onReceivedHttpAuthRequest(String host, String realm, String arg) {
        super.onReceivedHttpAuthRequest(host, realm, arg);
    }

    @Override
    public void onDoUpdateVisitedHistory(String url, boolean isReload) {
        if (browserSettings.isNightMode()) {
            NightModeInjector.injectNightMode(appContext, webView, true, true);
        } else {
            if (!browserSettings.isDefaultWebPageColor() &&
                    !settings.isSupportZoom()) {
                ReadModeInjector.injectReadMode(appContext, webView, browserSettings.getWebPageColor());
            }
        }

        // Unlike onPageStarted there is no "http" prefix check, so any URL reaching history in the
        // current tab gets ad CSS rules.
        boolean isCurTab = tab != null ? tab.isCurrentTab() : true;
        if (browserSettings.isAdBlockEnabled() &&
                settings.isDatabaseEnabled() &&
                isCurTab) {
            adFilter.injectCssRules(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        return super.shouldOverrideKeyEvent(event);
    }

    @Override
    public void onFormResubmitDialog(Message dontResend, Message resend) {
        super.onFormResubmitDialog(dontResend, resend);
    }

    @Override
    public void onUnhandledKeyEvent(KeyEvent event) {
        super.onUnhandledKeyEvent(event);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        boolean isCurTab = tab != null ? tab.isCurrentTab() : true;
        // A request is passed to the ad filter only when both the original URL and the current URL
        // of the page are outside the whitelist; otherwise the base default of no response
        // applies.
        if (url.startsWith("http") &&
                browserSettings.isAdBlockEnabled() &&
                settings.isDatabaseEnabled() &&
                isCurTab &&
                !adFilter.isWhitelisted(webView.getOriginalUrl()) &&
                !adFilter.isWhitelisted(webView.getUrl()))
        {
            // The filter decides using the page URL and the resource URL.
            return adFilter.interceptRequest(
                    webView.getUrl(),
                    url);
        }

        return super.shouldInterceptRequest(url);
    }

    // WebChromeClient

    @Override
    public void onReceivedTitle(String title) {
        // The stored title is what onPageFinished later passes to the history record.
        this.title = title;
        if (tab != null) {
            tab.notifyTabUpdated();
        }

        if (browserSettings.isNightMode()) {
            NightModeInjector.injectNightMode(appContext, webView, true, true);
        } else {
            if (!browserSettings.isDefaultWebPageColor() &&
                    !settings.isSupportZoom()) {
                ReadModeInjector.injectReadMode(appContext, webView, browserSettings.getWebPageColor());
            }
        }
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
        // Bitmap.sameAs compares pixels, so a repeated identical icon causes no update and no
        // second thumbnail save.
        if (icon != null && (favicon == null || !favicon.sameAs(icon))) {
            favicon = icon;
            if (tab != null) {
                // Thumbnails are saved only for tabs that are attached and not incognito. The save
                // is posted through UiHandler instead of running inline.
                if (!tab.isIncognito()) {
                    UiHandler.post(new ThumbnailSaver(appContext,
                            webView.getUrl(),
                            icon));
                }
                tab.notifyTabUpdated();
            }
        }
    }

    /**
     * notify the host application that the geolocation permission state has
     * changed.
     *
     * @param origin The origin of the web content attempting to use the
     *               Geolocation API.
     * @param allow  Whether or not the permission has been granted.
     */
    @Override
    public void onGeolocationPermissionChanged(String origin, boolean allow) {

    }

    /**
     * Tell the host application the current progress of loading a page.
     *
     * @param newProgress Current page loading progress.
     */
    @Override
    public void onProgressChanged(int newProgress) {
        // Only forwarded to the tab; the progress field is changed through setProgress alone.
        if (tab != null) {
            tab.notifyProgressChanged(newProgress);
        }
    }

    /**
     * request the host application to create a new webview; never handled here.
     *
     * @param isDialog      true if the new WebView should be a dialog, rather than a full-size window
     * @param isUserGesture true if the request was the result of a user gesture
     * @param resultMsg     the message to send when once a new WebView is created
     * @return true if the host application will create a new WebView
     */
    @Override
    public boolean onCreateWindow(final View view,
                                  boolean isDialog,
                                  boolean isUserGesture,
                                  Message resultMsg) {
        // False declines every request for a new window.
        return false;
    }

    @Override
    public void onCloseWindow() {
    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void showCustomViewWithOrientation(View view,
                                              int requestedOrientation,
                                              WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The VideoFullscreenHelper is created on first use here and in the three methods below.
        if (fullscreenHelper == null) {
            fullscreenHelper = new VideoFullscreenHelper(activity);
        }
        fullscreenHelper.enterFullscreen(view, callback);
    }

    /**
     * Leaves video fullscreen.
     */
    @Override
    public void onRequestFocus() {
        if (fullscreenHelper == null) {
            fullscreenHelper = new VideoFullscreenHelper(activity);
        }
        // Does nothing unless a custom view is currently shown in fullscreen.
        fullscreenHelper.exitFullscreen();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (fullscreenHelper == null) {
            fullscreenHelper = new VideoFullscreenHelper(activity);
        }
        return fullscreenHelper.getPosterBitmap();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (fullscreenHelper == null) {
            fullscreenHelper = new VideoFullscreenHelper(activity);
        }
        return fullscreenHelper.getVideoLoadingView();
    }

    @Override
    public boolean onJsBeforeUnload(String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(String url, String message, JsResult result) {
        // When popup blocking is on, the dialog is cancelled and true is returned so that no alert
        // is shown; when it is off, false leaves the alert to the default handling. Prompt and
        // confirm below follow the same rule.
        boolean enabled = browserSettings.isBlockPopupWindow();
        if (result != null && enabled) {
            result.cancel();
        }
        return enabled;
    }

    @Override
    public boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        boolean enabled = browserSettings.isBlockPopupWindow();
        if (result != null && enabled) {
            result.cancel();
        }
        return enabled;
    }

    @Override
    public boolean onJsConfirm(String url, String message, JsResult result) {
        boolean enabled = browserSettings.isBlockPopupWindow();
        if (result != null && enabled) {
            result.cancel();
        }
        return enabled;
    }

    @Override
    public boolean isVideoFullscreen() {
        return false;
    }

    @Override
    public void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Asks the user, unless an answer for this origin was remembered
        GeolocationPermissionHelper.requestGeolocationPermission(activity, origin, callback);
    }

    @Override
    public void hideGeolocationPrompt() {

    }

    @Override
    public void onCreateWindowRequested(Message resultMsg) {

    }

    @Override
    public void openFileChooser(ValueCallback<String[]> uploadFile) {

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public void openFileChooserWithType(ValueCallback<Uri> uploadFile,
                                        String acceptType,
                                        String capture) {
        // Each request replaces the previous chooser; its result arrives through onActivityResult
        // with request code 11.
        fileChooser = new FileChooser(activity);
        fileChooser.openFileChooser(uploadFile, acceptType);
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        fileChooser = new FileChooser(activity);
        fileChooser.onShowFileChooser(filePathCallback, fileChooserParams);
        // True claims the request, so the page waits for filePathCallback to be answered by the
        // chooser.
        return true;
    }

    @Override
    public void onCashResult(boolean isNeedCash) {
        if (webView != null) {
            // Example: isNeedCash true gives a black background and night injection with true.
            // False with the default page color gives a white background and night injection with
            // false. Otherwise read mode is injected, but only when zoom is supported.
            if (isNeedCash || browserSettings.isDefaultWebPageColor()) {
                webView.getView().setBackgroundColor(
                        isNeedCash ? Color.BLACK : Color.WHITE
                );
                NightModeInjector.injectNightMode(appContext, webView, isNeedCash, false);
            } else if (settings.isSupportZoom()) {
                ReadModeInjector.injectReadMode(appContext, webView, browserSettings.getWebPageColor());
            }
        }
    }

    @Override
    public void onCashUrl(String url) {
        // Skipped in night mode and when zoom is supported.
        if (!browserSettings.isNightMode() && !settings.isSupportZoom()) {
            ReadModeInjector.injectReadMode(appContext, webView, url);
        }
    }

    private boolean shouldOpenExternally(String url) {
        // Special URLs are never offered to other apps.
        return !UrlFilter.isSpecialUrl(url) && openExternalApp(activity, url);
    }

    private boolean openExternalApp(final Context context, String url) {
        try {
            // Third-party app URLs and app links are reported as handled without starting anything
            // here.
            if (adFilter.isThirdAppUrl(url) || AppLinkUtils.isAppLink(context, url)) {
                return true;
            }

            // Throws on a malformed URI; the catch below still reports the URL as handled.
            final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The BROWSABLE category and the cleared component, on both the intent and its
            // selector, limit resolution to activities that accept links and keep the URL from
            // naming an explicit component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }
            final PackageManager packageManager = context.getPackageManager();

            ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // If no activity resolves, nothing is launched and the method still returns true.
            if (resolveInfo != null) {
                PackageInfo info = packageManager.getPackageInfo(
                        resolveInfo.activityInfo.packageName,
                        PackageManager.GET_ACTIVITIES);

                // Ask before opening apps that are not system apps
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // The dialog text is built from the resource string and the app's label.
                    String appTitle = info.applicationInfo.loadLabel(packageManager).toString();
                    String content = String.format(
                            context.getString(R.string.hint_open_third_app_content), appTitle);
                    new MaterialDialog.Builder(context)
                            .title(R.string.hint_open_third_app_title)
                            .content(content)
                            .positiveText(R.string.open)
                            .negativeText(R.string.cancel)
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {
                                        try {
                                            // FLAG_ACTIVITY_NEW_TASK is set only on the confirmed
                                            // path; system apps are started without it.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } catch (ActivityNotFoundException unused) {
                                            unused.printStackTrace();
                                        }
                                    }
                                }
                            }).show();
                } else {
                    context.startActivity(intent);
                }
            }

        } catch (Exception unused) {
            unused.printStackTrace();
            // Failures such as a package that cannot be looked up are printed, and the URL still
            // counts as handled.
            return true;
        }
        return true;
    }

    private String getErrorPageHtml() {
        // Read lazily on first use.
        if (errorPageHtml == null) {
            errorPageHtml = AssetUtils.readAsset(appContext, "error.html");
        }

        return errorPageHtml;
    }
}
