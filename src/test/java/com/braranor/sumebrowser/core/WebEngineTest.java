package com.braranor.sumebrowser.core;

import static com.braranor.sumebrowser.core.EngineTestSupport.open;
import static com.braranor.sumebrowser.core.EngineTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.braranor.sumebrowser.core.apis.BrowserDataCleaner;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.core.impl.WebSettingsStore;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebViewDatabase;

@RunWith(RobolectricTestRunner.class)
public class WebEngineTest {
    private static final String URL = "https://a.example/";
    private Activity activity;
    private WebEngine engine;
    private WebSettingsStore settings;

    @Before
    public void setUp() {
        activity = EngineTestSupport.start();
        engine = WebEngine.getInstance();
        settings = (WebSettingsStore) engine.getSettingsModel();
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    private WebSettings pageSettings() {
        return webView(open(URL, false)).getSettings();
    }

    @Test
    public void engineAndTabModelAreKeptUntilTheModelIsReleased() {
        WebView view = webView(open(URL, false));
        TabModelSelector first = engine.getTabModel();
        WebEngine.init(activity, WebEngine.KERNEL_XWALK);
        engine.initTabModel(activity, WebEngine.KERNEL_ANDROID);
        assertSame(engine, WebEngine.getInstance());
        assertSame(first, engine.getTabModel());

        engine.releaseTabModel();
        assertNull(engine.getTabModel());
        assertTrue(shadowOf(view).wasDestroyCalled());
        engine.initTabModel(activity, WebEngine.KERNEL_ANDROID);
        assertNotSame(first, engine.getTabModel());
    }

    @Test
    public void dataCleanerClearsHistoryCookiesAndFormData() {
        BrowserDBService.getInstance().updateHistory("A", URL);
        engine.getCookieStore().putPreference(URL, "sid=42");
        assertEquals("sid=42", engine.getCookieStore().getPreference(URL));

        BrowserDataCleaner cleaner = engine.getDataCleaner();
        cleaner.clearHistory();
        cleaner.clearCookies();
        cleaner.clearFormData();
        assertTrue(BrowserDBService.getInstance().getAllHistory().isEmpty());
        assertNull(engine.getCookieStore().getPreference(URL));
        ShadowWebViewDatabase database = Shadow.extract(WebViewDatabase.getInstance(activity));
        assertTrue(database.wasClearFormDataCalled());
    }

    @Test
    public void javaScriptImageAndCookieSwitchesReachOpenPages() {
        WebSettings page = pageSettings();
        settings.setJavaScriptEnabled(false);
        settings.setBlockImageMode(ISettingsModel.BlockImageMode.BlockImage);
        settings.setAcceptCookies(false);
        assertFalse(page.getJavaScriptEnabled());
        assertTrue(page.getBlockNetworkImage());
        assertFalse(CookieManager.getInstance().acceptCookie());
        assertFalse(pageSettings().getJavaScriptEnabled());
    }

    @Test
    public void userAgentTypeReachesOpenPagesAndACustomAgentReplacesTheDefault() {
        WebSettings page = pageSettings();
        settings.setUserAgentType(2);
        assertEquals(settings.getDesktopUserAgent(), page.getUserAgentString());
        settings.setCustomUserAgent("MyAgent/1.0");
        settings.setUserAgentType(0);
        assertEquals("MyAgent/1.0", page.getUserAgentString());
    }

    @Test
    public void textSizeOutside50To150IsIgnored() {
        WebSettings page = pageSettings();
        settings.setFontSize(120);
        settings.setFontSize(200);
        assertEquals(120, page.getTextZoom());
        assertEquals(120, settings.getFontSize());
    }
}
