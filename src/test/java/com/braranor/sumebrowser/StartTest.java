package com.braranor.sumebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.braranor.HomeDataManager;
import com.braranor.browser.DailyOpenReporter;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.homeview.weather.MojiWeatherSource;
import com.braranor.sumebrowser.ui.fullscreen.DragImageButton;

import com.braranor.browser.MainActivity;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.homeview.activity.SearchDialogActivity;
import com.braranor.sumebrowser.core.EngineTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import statsserver.StatsServer;
import weatherserver.WeatherServer;

/** The program's start through its real activities: splash, agreement, browser, intents, back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class)
public class StartTest {
    private static final String URL = "https://example.com/";
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        EngineTestSupport.reset();
        LocationClient.setLocation(null);
        ReflectionHelpers.setStaticField(HomeDataManager.class, "sInstance", null);
    }

    /** The first run's agreement dialog, shown over the splash. */
    private static AlertDialog agreement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void coldStartAgreementAcceptedOpensBrowser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_default).getVisibility());
        agreement().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coldStartAgreementDeclinedFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = agreement();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private BrowserActivity browser(Intent intent) {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent);
        controllers.add(controller);
        BrowserActivity activity = controller.setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
    }

    @Test
    public void viewIntentLoadsUrlInCurrentTab() {
        BrowserActivity activity = browser(view(URL));
        WebView webView = EngineTestSupport.webView(activity.getCurrentTab());
        assertNotNull(webView);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInTab() {
        BrowserActivity activity = browser(view(URL));
        WebView webView = EngineTestSupport.webView(activity.getCurrentTab());
        webView.loadUrl("https://example.com/next");
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOnHomePageWithoutHistoryAsksToExit() {
        BrowserActivity activity = browser(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UmeDialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void umeSearchLinkOpensTheSearchDialog() {
        BrowserActivity activity = browser(new Intent("com.braranor.liaoduoduo.main.OPENURL", Uri.parse("ume://search"))
                .setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void webSearchSearchesWithTheCurrentEngine() {
        // The engine's template, as the search dialog stores it for the engine in use.
        PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "engine_url",
                "https://search.example/s?q={searchTerms}&ie={inputEncoding}");
        BrowserActivity activity = browser(new Intent(Intent.ACTION_WEB_SEARCH)
                .putExtra(SearchManager.QUERY, "robolectric")
                .setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class));
        WebView webView = EngineTestSupport.webView(activity.getCurrentTab());
        assertEquals("https://search.example/s?q=robolectric&ie=UTF-8", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void optionsMenuActsOnTheCurrentTab() {
        BrowserActivity activity = browser(view(URL));
        WebView webView = EngineTestSupport.webView(activity.getCurrentTab());
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "next");
        webView.goBack();
        shadowOf(activity).clickMenuItem(R.id.forward_menu_id);
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        shadowOf(activity).clickMenuItem(R.id.request_desktop_site_id);
        assertTrue(activity.getCurrentTab().isDesktopMode());

        shadowOf(activity).clickMenuItem(R.id.share_menu_id);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(URL));
    }

    private BrowserActivity home() {
        return browser(new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class));
    }

    private static int drawableRes(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenLocatesForTheWeatherHeader() throws Exception {
        WeatherServer weather = new WeatherServer(new File(WeatherServer.DEFAULT_DATA_FILE));
        System.setProperty(MojiWeatherSource.BASE_URL_PROPERTY, weather.start(0));
        try {
            BDLocation fix = new BDLocation();
            fix.setLocType(161);
            fix.setLatitude(31.2);
            fix.setLongitude(121.5);
            fix.setCityCode("289");
            LocationClient.setLocation(fix);
            BrowserActivity activity = home();
            TextView city = activity.findViewById(com.braranor.homeview.R.id.weather_condition_info);
            EngineTestSupport.await(() -> "上海".contentEquals(city.getText()));
        } finally {
            System.clearProperty(MojiWeatherSource.BASE_URL_PROPERTY);
            weather.stop();
        }
    }

    @Test
    public void mainScreenStoresTheServersHomeTabsForTheStrip() throws Exception {
        AppServer server = new AppServer(0, new File(AppServer.DEFAULT_DATA_DIR));
        server.start();
        EngineTestSupport.pointRequestsAt(server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            home();
            // what ContentTabRepository.getContentTabs gives the strip from now on
            EngineTestSupport.await(() -> !"".equals(PreferenceUtils.get(app, "bottombarTabs", "")));
            String tabs = (String) PreferenceUtils.get(app, "bottombarTabs", "");
            assertTrue(tabs, tabs.contains(server.baseUrl() + "a/home1"));
        } finally {
            EngineTestSupport.pointRequestsAt(null);
            server.stop();
        }
    }

    @Test
    public void splashWithItsPermissionsReportsTheDailyOpen() throws Exception {
        StatsServer stats = new StatsServer(new File(StatsServer.DEFAULT_DATA_FILE));
        System.setProperty(DailyOpenReporter.BASE_URL_PROPERTY, stats.start(0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            agreement().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            EngineTestSupport.await(() -> stats.getTraces().size() == 1);
            String trace = stats.getTraces().get(0);
            assertTrue(trace, trace.contains("mid=" + ChannelInfo.getInstance().getMachineId() + "&"));
            assertTrue(trace, trace.contains("cid=" + ChannelInfo.getInstance().getChannelId() + "&"));
            assertNotNull(ChannelInfo.getInstance().getMachineId());
        } finally {
            System.clearProperty(DailyOpenReporter.BASE_URL_PROPERTY);
            stats.stop();
        }
    }

    @Test
    public void securityIconAndStopButtonFollowTheCurrentTabsLoad() {
        BrowserActivity activity = browser(view(URL));
        WebView webView = EngineTestSupport.webView(activity.getCurrentTab());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        android.widget.ImageView second = activity.findViewById(R.id.nav_second);
        client.onPageStarted(webView, URL, null);
        assertEquals(R.drawable.navbar_stop_selector, drawableRes(second));
        // an https link of the page: a secure page's level
        client.shouldOverrideUrlLoading(webView, URL + "next");
        android.widget.ImageView security = activity.findViewById(R.id.security_button);
        assertEquals(R.mipmap.omnibox_https_valid, drawableRes(security));
        assertTrue(security.isEnabled());
        client.onPageFinished(webView, URL);
        assertNotEquals(R.drawable.navbar_stop_selector, drawableRes(second));
    }

    @Test
    public void restoreBarOffersTheLastSessionWhenTheSettingIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("tab_session", 0).edit().putString("urls", URL + "\n" + URL + "b")
                .putInt("index", 1).commit();
        app.getSharedPreferences("webconfig", 0).edit().putBoolean("restore_tab_on_start", true).commit();
        BrowserActivity activity = home();
        assertTrue(activity.getCurrentTab().isHomePage());
        PopupWindow bar = shadowOf(app).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        bar.getContentView().findViewById(R.id.txt_restore_url).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(bar.isShowing());
        assertEquals(3, activity.getTabModelSelector().getModel(false).getCount());
        assertEquals(URL + "b", activity.getCurrentTab().getUrl());
    }

    @Test
    public void rotationKeepsTheFloatingButtonOnScreen() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, view(URL));
        controllers.add(controller);
        BrowserActivity activity = controller.setup().get();
        DragImageButton button = EngineTestSupport.find(activity.getWindow().getDecorView(), DragImageButton.class);
        int portraitWidth = DisplayUtils.getScreenWidth(activity);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // on the landscape screen it is drawn inside the screen, snapped to the bottom edge
        android.graphics.Rect bounds = ReflectionHelpers.getField(button, "buttonRect");
        int height = DisplayUtils.getScreenHeight(activity);
        assertTrue(height < DisplayUtils.getScreenWidth(activity));
        assertEquals(height, bounds.bottom);
        assertEquals(portraitWidth, bounds.right);
    }
}
