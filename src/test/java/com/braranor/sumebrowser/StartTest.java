package com.braranor.sumebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.webkit.WebView;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        PreferenceHelper.putString2(RuntimeEnvironment.getApplication(), "engine_url",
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
}
