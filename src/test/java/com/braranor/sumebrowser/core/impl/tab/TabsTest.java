package com.braranor.sumebrowser.core.impl.tab;

import static com.braranor.sumebrowser.core.EngineTestSupport.open;
import static com.braranor.sumebrowser.core.EngineTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.core.impl.tabmodel.ActivityTabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelUtils;

import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabsTest.ShadowHrefWebView.class)
public class TabsTest {
    private static final String A = "https://a.example/";
    private static final String B = "https://b.example/";
    private Activity activity;
    private TabModelSelector selector;

    /**
     * Answers requestFocusNodeHref with no details, so the page falls back to the hit result; keeps
     * the archive path asked for and serves a set certificate, which Robolectric's WebView lacks.
     */
    @Implements(WebView.class)
    public static class ShadowHrefWebView extends ShadowWebView {
        String archive;
        SslCertificate certificate;

        @Implementation
        protected void requestFocusNodeHref(Message message) {
            message.sendToTarget();
        }

        @Implementation
        protected void saveWebArchive(String filename) {
            archive = filename;
        }

        @Implementation
        protected SslCertificate getCertificate() {
            return certificate;
        }
    }

    @Before
    public void setUp() {
        activity = EngineTestSupport.start();
        selector = WebEngine.getInstance().getTabModel();
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    /** Long-presses a hit of the given type and picks the menu row with the given title. */
    private void longPressAndChoose(WebView view, int type, String extra, int title) {
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(com.afollestad.materialdialogs.R.id.md_title);
            if (activity.getString(title).contentEquals(row.getText())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu row " + activity.getString(title));
    }

    @Test
    public void switchingHidesTheOldTabAndClosingSelectsTheNeighbour() {
        Tab first = open(A, false);
        WebView firstView = webView(first);
        Tab second = open(B, false);
        assertTrue(shadowOf(firstView).wasOnPauseCalled());
        TabModelUtils.selectTab(selector.getModel(false), 0);
        assertSame(first, selector.getCurrentTab());

        assertTrue(selector.getModel(false).closeTab(first));
        assertSame(second, selector.getCurrentTab());
        assertTrue(shadowOf(firstView).wasDestroyCalled());
    }

    @Test
    public void normalTabsComeBackAfterTheModelIsReleasedIncognitoOnesDoNot() {
        open(A, false);
        open(B, false);
        open("https://secret.example/", true);
        TabModelUtils.selectTab(selector.getModel(false), 0);
        WebEngine.getInstance().releaseTabModel();
        WebEngine.getInstance().initTabModel(activity, WebEngine.KERNEL_ANDROID);
        ActivityTabModel model = (ActivityTabModel) WebEngine.getInstance().getTabModel();
        model.loadLastSession();
        model.restoreLastSession(true);

        assertEquals(2, model.getModel(false).getCount());
        assertEquals(B, model.getModel(false).getTabAt(1).getUrl());
        assertEquals(A, model.getCurrentTab().getUrl());
        assertEquals(0, model.getModel(true).getCount());
    }

    @Test
    public void backFromAPageOpenedOnTheNewTabPageReturnsToIt() {
        Tab tab = open("ume://newtab/", false);
        assertTrue(tab.isHomePage());
        tab.loadUrl(A);
        assertFalse(tab.isHomePage());
        assertEquals(A, shadowOf(webView(tab)).getLastLoadedUrl());
        tab.goBack();
        assertEquals("ume://newtab/", tab.getUrl());
    }

    @Test
    public void tabRestoredFromItsFrozenStateLoadsItsPageWhenShown() {
        Tab tab = open(A, false);
        Tab restored = Tab.createFromRestore(Tab.INVALID_ID, activity, false, tab.getId(), tab.toFrozenState());
        assertEquals(A, restored.getUrl());
        restored.attachToModel(selector, false);
        restored.show(TabModel.TabSelectionType.FROM_USER);
        assertNotNull(webView(restored));
        assertEquals(A, shadowOf(webView(restored)).getLastLoadedUrl());
    }

    @Test
    public void loadBackForwardReloadAndDesktopSiteReachTheCurrentTabsWebView() {
        Tab tab = open(A, false);
        tab.loadUrl(B);
        ShadowWebView shadow = shadowOf(webView(tab));
        assertEquals(B, shadow.getLastLoadedUrl());
        assertEquals(B, tab.getUrl());

        shadow.pushEntryToHistory(B);
        shadow.pushEntryToHistory(B + "next");
        tab.goBack();
        tab.goForward();
        tab.reload();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());

        tab.setDesktopMode(true); // desktop site: the desktop user agent, then a reload
        String desktop = WebEngine.getInstance().getSettingsModel().getDesktopUserAgent();
        assertEquals(desktop, webView(tab).getSettings().getUserAgentString());
        assertEquals(2, shadow.getReloadInvocations());
        assertTrue(tab.isDesktopMode());
    }

    @Test
    public void longPressedLinkOpensInABackgroundTabOrIsCopied() {
        Tab tab = open(A, false);
        int link = WebView.HitTestResult.SRC_ANCHOR_TYPE;
        longPressAndChoose(webView(tab), link, B, R.string.contextmenu_open_in_background);
        assertEquals(B, selector.getModel(false).getTabAt(1).getUrl());
        assertSame(tab, selector.getCurrentTab());

        longPressAndChoose(webView(tab), link, B + "x", R.string.contextmenu_copy_link_address);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(B + "x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void imageLongPressedInAPlainWebPageOpensThere() {
        WebView view = webView(new KWebView(activity));
        longPressAndChoose(view, WebView.HitTestResult.IMAGE_TYPE, B + "cat.png", R.string.contextmenu_open_image);
        assertEquals(B + "cat.png", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void savingThePageWritesTheShownPagesArchive() {
        Tab tab = open(A, false);
        tab.saveWebArchive("/saved/a.mht");
        assertEquals("/saved/a.mht", ((ShadowHrefWebView) Shadow.extract(webView(tab))).archive);
    }

    @Test
    public void sharingOffersThePageToSendingApps() {
        Tab tab = open(A, false);
        tab.shareCurrent();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(A, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(A, send.getStringExtra(Intent.EXTRA_SUBJECT)); // an untitled page goes by its URL
    }

    @Test
    public void pageInfoShowsTheSecurePagesAddressAndItsCertificate() {
        Tab tab = open(A, false);
        tab.showPageInfo();
        assertNull(ShadowDialog.getLatestDialog()); // no certificate, no dialog
        ((ShadowHrefWebView) Shadow.extract(webView(tab))).certificate =
                new SslCertificate("a.example", "Example CA", new Date(0), new Date());
        tab.showPageInfo();
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(A, ((TextView) info.getCustomView().findViewById(R.id.url)).getText().toString());
        info.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
