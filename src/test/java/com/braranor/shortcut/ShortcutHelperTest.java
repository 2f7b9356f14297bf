package com.braranor.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.bookmarks.R;
import com.braranor.bookmarks.fragment.OfflineFragment;
import com.braranor.configcenter.OperatorConfigManager;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.core.db.OfflinePage;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Saving a page offline, launcher shortcuts and the default bookmarks import. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

    @After
    public void tearDown() {
        // These statics outlive a test. Clearing them makes the next test build them again against
        // its own application.
        ReflectionHelpers.setStaticField(BookmarksController.class, "instance", null);
        ReflectionHelpers.setStaticField(OperatorConfigManager.class, "config", null);
        EngineTestSupport.reset();
    }

    @Test
    public void savesTheCurrentPageOfflineOnceAndListsIt() {
        Activity activity = EngineTestSupport.start();
        Tab tab = EngineTestSupport.open("https://a.example/page", false);
        EngineTestSupport.idle();
        BrowserDBService pages = BrowserDBService.getInstance();

        // Each pass confirms the save dialog. Because the two saves share a title, the list must
        // still hold one page afterwards.
        for (int i = 0; i < 2; i++) {
            ShortcutHelper.saveWebPageOffline(activity, tab, "save");
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.positive_button).performClick();
            EngineTestSupport.idle();
        }
        // The second save has the same title and is refused.
        List<OfflinePage> saved = pages.queryAllOfflines();
        assertEquals(1, saved.size());
        assertEquals(tab.getTitle(), saved.get(0).getTitle());
        assertEquals("https://a.example/page", saved.get(0).getUrl());
        assertTrue(saved.get(0).getSavepath().endsWith(".mht"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfflineFragment fragment = OfflineFragment.newInstance();
        // commitNow creates the fragment's views at once, so the list field below is already set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The list is read by its field name, so renaming mListView breaks this line.
        ListView list = ReflectionHelpers.getField(fragment, "mListView");
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void installsRemovesAndLooksUpLauncherShortcuts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortcutHelper2.installShortcut(activity, "https://b.example/", "Bee",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null);
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Bee", pinned.get(0).getShortLabel().toString());
        assertEquals("https://b.example/", pinned.get(0).getIntent().getDataString());
        // The shortcut opens the page in the browser.
        assertNotNull(activity.getPackageManager().resolveActivity(pinned.get(0).getIntent(), PackageManager.MATCH_DEFAULT_ONLY));

        ShortcutHelper2.removeShortcut(activity, "Bee");
        // The removal is the most recent broadcast, so it is taken from the end of the list.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent remove = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", remove.getAction());
        assertEquals("Bee", remove.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // No launcher answers here, so nothing counts as installed.
        assertFalse(ShortcutHelper2.hasShortcut(activity, "Bee"));
        assertFalse(ShortcutHelper2.hasShortcutAnyLauncher(activity, "Bee"));
    }

    @Test
    public void importsTheOperatorsDefaultBookmarks() throws Exception {
        // The second bookmark has an empty name and must be skipped. The count of 1 and the hasUrl
        // check below depend on that.
        OperatorConfigManager.parseAndApply(RuntimeEnvironment.getApplication(), "{\"bookMarks\":{\"data\":["
                + "{\"name\":\"Op\",\"url\":\"https://op.example/\"},{\"name\":\"\",\"url\":\"https://skip.example/\"}]}}");
        BookmarksController store = BookmarksController.getInstance(RuntimeEnvironment.getApplication());
        store.importDefaultBookmarks();
        // The import runs off this thread. This waits up to 500 × 10 ms = 5 s for the first
        // record.
        for (int i = 0; i < 500 && store.countAllRecords() < 1; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, store.countAllRecords());
        assertNotNull(store.getByUrl("https://op.example/"));
        assertFalse(store.hasUrl("https://skip.example/"));
    }
}
