package com.braranor.sumebrowser.ui.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braranor.bookmarks.BookMarkActivity;
import com.braranor.browser.scrawl.CaptureWindow;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.download.list.UmeDownloadActivity;
import com.braranor.shortcut.ShortcutHelper;
import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.braranor.sumebrowser.settings.SettingsActivity;
import com.braranor.sumebrowser.utils.exitdialog.ExitDialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;

/** The bottom bar of the real main screen: its buttons, its menu, the menu's items and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class, shadows = BottomBarTest.TitledWebView.class)
public class BottomBarTest {
    /**
     * The tab is opened on URL, and every WebView reports TITLE, so add, save and share can be
     * checked against both.
     */
    private static final String URL = "https://example.com/";
    private static final String TITLE = "Example";

    /** A page with a title (Robolectric's WebView has none). */
    @Implements(WebView.class)
    public static class TitledWebView extends ShadowWebView {
        @Implementation
        protected String getTitle() {
            return TITLE;
        }
    }

    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private Bottombar bar;
    private WebView webView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so its startup already sees them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The exit dialog's helper is process-wide; its double-back clock must not carry over.
        ReflectionHelpers.setStaticField(ExitDialogUtils.class, "instance", null);
        // ButterKnife's click debouncer re-enables itself through a post an earlier test may never run.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The VIEW intent makes the first tab load URL.
        controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).setClass(app, BrowserActivity.class));
        activity = controller.setup().get();
        idle();
        bar = activity.findViewById(R.id.bottombar);
        webView = EngineTestSupport.webView(activity.getCurrentTab());
    }

    @After
    public void tearDown() {
        // Destroys the activity before the shared engine state is reset, so nothing from the
        // activity touches the reset state.
        controller.pause().stop().destroy();
        EngineTestSupport.reset();
    }

    private static void idle() {
        // Also runs tasks posted up to one second ahead, not only the ones due now.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Clicks go through ButterKnife, which takes one click per looper turn. */
    private void click(View view) {
        view.performClick();
        idle();
    }

    /** Opens the menu (the toolbox for its items) and taps the item of that action type. */
    private void choose(int type) {
        click(bar.findViewById(R.id.nav_third));
        // Every type numbered at or above ITEM_TYPE_FULL_SCREEN sits in the toolbox, so the
        // toolbox is opened first; this relies on the order of the MenuPopManager constants.
        if (type >= MenuPopManager.ITEM_TYPE_FULL_SCREEN) {
            click(item(MenuPopManager.ITEM_TYPE_TOOLS));
        }
        click(item(type));
    }

    /** The item view the showing menu's grid makes for the action type. */
    private static View item(int type) {
        // After the toolbox tap, the latest dialog is the toolbox, so its grid is searched.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuPopManager.MenuItem2) adapter.getItem(i)).actionType == type) {
                // Returns a new view made by the adapter, not the one on screen; the tests click
                // this view and read its state.
                return adapter.getView(i, null, grid);
            }
        }
        // Fails the test when the showing grid has no item of that type.
        throw new AssertionError("no menu item " + type);
    }

    @Test
    public void buttonsGoBackAndForwardCountTabsAndOpenTheSwitcher() {
        // Two entries, so both going back and going forward are possible.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "next");
        click(bar.findViewById(R.id.nav_first));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        click(bar.findViewById(R.id.nav_second));
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        TextView count = bar.findViewById(R.id.nav_tabcount);
        assertEquals("1", count.getText().toString());
        // The fifth button opens the tab switcher; the fourth then opens a new tab on the home
        // page, which raises the count to 2.
        click(bar.findViewById(R.id.nav_fifth));
        assertNotNull(activity.findViewById(R.id.regular_tabs_stack_view));
        click(bar.findViewById(R.id.nav_forth));
        assertEquals("2", count.getText().toString());
        assertTrue(activity.getCurrentTab().isHomePage());
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        int[] types = {MenuPopManager.ITEM_TYPE_BOOKMARK_HISTORY, MenuPopManager.ITEM_TYPE_DOWNLOAD,
                MenuPopManager.ITEM_TYPE_SETTINGS, MenuPopManager.ITEM_TYPE_SCREEN_CAPTURE};
        String[] screens = {BookMarkActivity.class.getName(), UmeDownloadActivity.class.getName(),
                SettingsActivity.class.getName(), CaptureWindow.class.getName()};
        for (int i = 0; i < types.length; i++) {
            choose(types[i]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            // Every item closes the menu as it opens its screen.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        choose(MenuPopManager.ITEM_TYPE_ADD);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortcutHelper.ACTION_EDIT_BOOKMARK, edit.getAction());
        // The title comes from TitledWebView and the URL from the tab's intent.
        assertEquals(TITLE, edit.getStringExtra("title"));
        assertEquals(URL, edit.getStringExtra("url"));
    }

    @Test
    public void pageItemsActOnTheTab() {
        choose(MenuPopManager.ITEM_TYPE_REFRESH);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        choose(MenuPopManager.ITEM_TYPE_FINDING);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_toolbar).getVisibility());

        choose(MenuPopManager.ITEM_TYPE_SHARE);
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        assertNotNull(((android.app.AlertDialog) board).getListView());

        // Add to the home page and save the page both ask for the page's title first.
        for (int type : new int[] {MenuPopManager.ITEM_TYPE_PLACE_TO_DESK, MenuPopManager.ITEM_TYPE_SAVE}) {
            choose(type);
            Dialog compose = ShadowDialog.getLatestDialog();
            assertTrue(compose.isShowing());
            assertEquals(URL, ((TextView) compose.findViewById(R.id.address)).getText().toString());
            assertEquals(TITLE, ((TextView) compose.findViewById(R.id.url_title)).getText().toString());
            // Dismissed so that the next item's dialog becomes the latest one.
            compose.dismiss();
        }
    }

    @Test
    public void menuShowsTheModesTogglesThemAndDismisses() {
        click(bar.findViewById(R.id.nav_third));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertFalse(item(MenuPopManager.ITEM_TYPE_NIGHT_MODE).findViewById(R.id.iv_icon).isSelected());
        // A tap on the empty area around the grid closes the menu.
        click(menu.findViewById(R.id.empty_view));
        assertFalse(menu.isShowing());

        choose(MenuPopManager.ITEM_TYPE_NIGHT_MODE);
        choose(MenuPopManager.ITEM_TYPE_FULL_SCREEN);
        choose(MenuPopManager.ITEM_TYPE_NO_PICTURE);
        Dialog noPicture = ShadowDialog.getLatestDialog();
        // Picking the radio button needs no idle; the positive button applies the choice.
        noPicture.findViewById(R.id.rb_no_pic_always).performClick();
        click(noPicture.findViewById(R.id.positive_button));

        assertTrue(ThemeManager.getInstance(activity).isNightMode());
        // Full screen hides the bar as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(ISettingsModel.BlockImageMode.BlockImage,
                WebEngine.getInstance().getSettingsModel().getBlockImageMode());
        // The menu is opened again, because item states are read from a freshly shown menu.
        click(bar.findViewById(R.id.nav_third));
        assertTrue(item(MenuPopManager.ITEM_TYPE_NIGHT_MODE).findViewById(R.id.iv_icon).isSelected());
        click(item(MenuPopManager.ITEM_TYPE_TOOLS));
        assertTrue(item(MenuPopManager.ITEM_TYPE_FULL_SCREEN).findViewById(R.id.iv_icon).isSelected());
        assertTrue(item(MenuPopManager.ITEM_TYPE_NO_PICTURE).findViewById(R.id.iv_icon).isSelected());
    }

    @Test
    public void exitClearsTheHistoryWhenTicked() {
        // Seeds one history entry, so the emptiness after exit shows that the tick cleared it.
        BrowserDBService.getInstance().updateHistory(TITLE, URL);
        assertFalse(BrowserDBService.getInstance().getAllHistory().isEmpty());
        choose(MenuPopManager.ITEM_TYPE_BACK);
        Dialog exit = ShadowDialog.getLatestDialog();
        ((CheckBox) exit.findViewById(R.id.cb_clear_history)).setChecked(true);
        click(exit.findViewById(R.id.positive_button));

        assertTrue(BrowserDBService.getInstance().getAllHistory().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dontRemindSkipsTheDialogNextTime() {
        choose(MenuPopManager.ITEM_TYPE_BACK);
        Dialog exit = ShadowDialog.getLatestDialog();
        ((CheckBox) exit.findViewById(R.id.cb_no_remind)).setChecked(true);
        click(exit.findViewById(R.id.positive_button));
        assertFalse(exit.isShowing());

        choose(MenuPopManager.ITEM_TYPE_BACK);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Straight out: the last dialog is the closed menu, no second exit dialog.
        assertFalse(latest.isShowing());
        assertNull(latest.findViewById(R.id.cb_no_remind));
    }
}
