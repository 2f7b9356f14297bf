package com.braranor.sumebrowser.core.impl.client;

import static com.braranor.sumebrowser.core.EngineTestSupport.idle;
import static com.braranor.sumebrowser.core.EngineTestSupport.open;
import static com.braranor.sumebrowser.core.EngineTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.KWebPage;
import com.braranor.sumebrowser.core.impl.WebSettingsStore;
import com.braranor.sumebrowser.core.impl.adblock.AdBlocker;
import com.braranor.sumebrowser.core.impl.sniffer.SnifferBridge;
import com.braranor.sumebrowser.core.impl.ssl.SslErrorDialogs;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tab.TabObserverAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

/** Callbacks fired on a tab's WebView, and the scripts and dialogs the engine answers them with. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {
    private static final String URL = "https://news.example.com/today";
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private Tab tab;
    private WebView view;
    private WebChromeClient chrome;
    private WebViewClient client;
    private WebSettingsStore settings;

    private final GeolocationPermissions.Callback geolocation = (origin, allow, retain) ->
            calls.add(allow + "/" + retain);
    private final SslErrorHandler sslHandler = new SslErrorHandler() {
        @Override public void proceed() { calls.add("proceed"); }
        @Override public void cancel() { calls.add("cancel"); }
    };

    @Before
    public void setUp() {
        activity = EngineTestSupport.start();
        tab = open(URL, false);
        view = webView(tab);
        chrome = shadowOf(view).getWebChromeClient();
        client = shadowOf(view).getWebViewClient();
        settings = (WebSettingsStore) WebEngine.getInstance().getSettingsModel();
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    private String lastScript() {
        return shadowOf(view).getLastLoadedUrl();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static SslError sslError(String url) {
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("bad", "nobody", new Date(0), new Date()), url);
    }

    /** A downloaded rule or script file, which the injectors read before the bundled assets. */
    private void update(String path, String text) throws IOException {
        File file = new File(activity.getDir("update", 0), path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    @Test
    public void titleAndProgressReachTheTabObservers() {
        tab.addObserver(new TabObserverAdapter() {
            @Override public void onTabCreated(Tab t) { calls.add("updated"); }
            @Override public void onProgressChanged(Tab t, int progress) { calls.add("progress " + progress); }
        });
        chrome.onReceivedTitle(view, "News");
        chrome.onProgressChanged(view, 60);
        assertEquals("[updated, progress 60]", calls.toString());
    }

    @Test
    public void finishedPagesGoToHistoryButIncognitoOnesDoNot() {
        chrome.onReceivedTitle(view, "News");
        client.onPageFinished(view, URL);
        WebView secret = webView(open("https://secret.example/", true));
        shadowOf(secret).getWebViewClient().onPageFinished(secret, "https://secret.example/");
        idle();
        List<Bookmark> history = BrowserDBService.getInstance().getAllHistory();
        assertEquals(1, history.size());
        assertEquals("News", history.get(0).getTitle());
        assertEquals(URL, history.get(0).getUrl());
    }

    @Test
    public void blockingPopupsCancelsJsAlertsAndConfirmsOtherwiseTheWebViewShowsThem() {
        JsResult alert = new JsResult(r -> { });
        JsResult confirm = new JsResult(r -> { });
        assertFalse(chrome.onJsAlert(view, URL, "hi", alert));
        settings.setBlockPopupWindow(true);
        assertTrue(chrome.onJsAlert(view, URL, "hi", alert));
        assertTrue(chrome.onJsConfirm(view, URL, "sure?", confirm));
        assertTrue(shadowOf(alert).wasCancelled());
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void pagesAskForGeolocationAndGetSslErrorsCancelledWithoutADialog() {
        chrome.onGeolocationPermissionsShowPrompt("https://map.example", geolocation);
        client.onReceivedSslError(view, sslHandler, sslError("https://bad.example/"));
        assertEquals("[cancel]", calls.toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("[cancel, false/false]", calls.toString());
    }

    @Test
    public void geolocationPromptRemembersTheTickedAnswerAndLeavesHistoryOn() {
        GeolocationPermissionHelper.requestGeolocationPermission(activity, "https://map.example", geolocation);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        GeolocationPermissionHelper.requestGeolocationPermission(activity, "https://map.example", geolocation);
        assertEquals("[true/true, true/true]", calls.toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(settings.isIncognito());
    }

    @Test
    public void httpAuthDialogPassesTheTypedCredentialsToTheHandlerOrCancelsWhenDismissed() {
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override public void proceed(String user, String password) { calls.add(user + ":" + password); }
            @Override public void cancel() { calls.add("cancel"); }
        };
        client.onReceivedHttpAuthRequest(view, handler, "intranet.example", "staff");
        ((EditText) dialog().getCustomView().findViewById(R.id.et_username)).setText("ann");
        ((EditText) dialog().getCustomView().findViewById(R.id.et_password)).setText("pw");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("[ann:pw]", calls.toString());
        // back, or a tap outside the dialog, answers the request too
        client.onReceivedHttpAuthRequest(view, handler, "intranet.example", "staff");
        dialog().cancel();
        idle();
        assertEquals("[ann:pw, cancel]", calls.toString());
    }

    @Test
    public void sslDialogIsSkippedForAHostWithARememberedAnswerToTheSameErrors() {
        BrowserDBService.getInstance().updateSslException("bad.example", 1, true);
        assertFalse(SslErrorDialogs.handleSslError(activity, sslHandler, sslError("https://bad.example/a"), null));
        assertTrue(SslErrorDialogs.handleSslError(activity, sslHandler, sslError("https://other.example/"), null));
        // the answer was given for an untrusted certificate, not for an expired one
        SslError expired = new SslError(SslError.SSL_EXPIRED, sslError("https://bad.example/").getCertificate(), "https://bad.example/b");
        assertTrue(SslErrorDialogs.handleSslError(activity, sslHandler, expired, null));
        assertEquals("[proceed]", calls.toString());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void adBlockRulesHideTheHostsAdsOnStartAndTheCommonOnesOnFinish() throws Exception {
        update("adblock/adcsscookierules.dat", "news.example.com##.ad-box\n");
        update("adblock/adclearcssrules.dat", "div.ad-banner\n.sponsor\n");
        AdBlocker.getInstance().init(activity); // reads the updated host rules on the engine's thread pool
        for (int i = 0; i < 50 && !lastScript().contains(".ad-box"); i++) {
            Thread.sleep(100);
            client.onPageStarted(view, URL, null);
        }
        assertTrue(lastScript().endsWith("'.ad-box{display:none !important;}');"));
        client.onPageFinished(view, URL);
        assertTrue(lastScript().endsWith("'div.ad-banner,.sponsor{display:none !important;}');"));
    }

    @Test
    public void switchingNightModeOnAndOffReachesTheOpenPage() throws Exception {
        update("nightmode/ume_night_mode.js", "/*night*/");
        settings.setNightModeEnabled(true);
        idle();
        assertEquals("javascript:/*night*/", lastScript());
        settings.setNightModeEnabled(false);
        assertTrue(lastScript().contains("zte_night_mode_style"));
    }

    @Test
    public void pageColourRunsReadModeWhenTheTitleArrives() {
        settings.setWebPageColor("f5e6c8");
        chrome.onReceivedTitle(view, "Today");
        assertTrue(lastScript().endsWith("ume_readmode(\"f5e6c8\");"));
    }

    @Test
    public void snifferBridgeBroadcastsTheResourcesThePageFinds() {
        settings.setResourcesSniffer(true);
        client.onPageStarted(view, URL, null);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calls.add(intent.getStringExtra("webtitle") + " " + intent.getStringExtra("downloadurl"));
            }
        }, new IntentFilter(SnifferBridge.ACTION_RESOURCES_SNIFFER));
        SnifferBridge bridge = (SnifferBridge) shadowOf(view).getJavascriptInterface("sumebrowser");
        bridge.findSnifferResources("Clip", URL, 2, "https://cdn.example/v.mp4");
        idle();
        assertEquals("[Clip https://cdn.example/v.mp4]", calls.toString());
    }

    @Test
    public void aPageThatFailsToLoadIsReplacedByTheErrorPage() {
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertTrue(shadowOf(view).wasClearViewCalled());
        assertEquals(URL, shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("text/html", shadowOf(view).getLastLoadDataWithBaseURL().mimeType);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("网页无法打开"));
    }

    @Test
    public void fileChooserStartsAPickerAndHandsThePickedFileToThePage() {
        Uri file = Uri.parse("content://files/clip.mp4");
        ValueCallback<Uri[]> callback = uris -> calls.add(Arrays.toString(uris));
        assertTrue(chrome.onShowFileChooser(view, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"video/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        }));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        ((KWebPage) tab.getView()).getWebViewClientImpl()
                .onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals("[[" + file + "]]", calls.toString());
    }

    @Test
    public void fullScreenVideoCoversTheWindowInLandscapeUntilThePageHidesIt() {
        View video = new FrameLayout(activity);
        chrome.onShowCustomView(video, () -> calls.add("hidden"));
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue(video.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        chrome.onHideCustomView();
        assertFalse(video.isAttachedToWindow());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals("[hidden]", calls.toString());
    }

    @Test
    public void appLinkIsDroppedWithoutTheAppAndOpensAfterAskingWithIt() throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(view, "examplemaps://place/1"));
        assertNull(ShadowDialog.getLatestDialog());
        ComponentName app = new ComponentName("com.example.maps", "com.example.maps.Main");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("examplemaps");
        packages.addIntentFilterForActivity(app, filter);

        assertTrue(client.shouldOverrideUrlLoading(view, "examplemaps://place/1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("examplemaps://place/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void mediaDownloadOffersToPlayItOrToDownloadIt() {
        String clip = "https://cdn.example/clip.mp4";
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        DownloadManager.getInstance().init(activity);
        shadowOf(view).getDownloadListener().onDownloadStart(clip, "Agent/1", null, "video/mp4", 1000);
        dialog().getCustomView().findViewById(R.id.video_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(clip + " video/*", play.getDataString() + " " + play.getType());

        shadowOf(view).getDownloadListener().onDownloadStart(clip, "Agent/1", null, "video/mp4", 1000);
        dialog().getCustomView().findViewById(R.id.video_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive).performClick();
        EDownloadInfo row = DownloadManager.getInstance().findByLinkUrl(clip).get(0);
        assertEquals("clip.mp4", row.getFile_name());
        assertEquals(settings.getDownloadDirectory() + " Agent/1", row.getSave_path() + " " + row.getUser_agent());
    }
}
