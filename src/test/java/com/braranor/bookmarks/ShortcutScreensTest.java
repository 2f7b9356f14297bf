package com.braranor.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.db.Bookmarks;
import com.braranor.shortcut.ShortcutHelper;
import com.braranor.update.BookmarkMigrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Adding and editing a bookmark, the folder chooser, the store's URL calls and the migration. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutScreensTest {
    private Application app;
    private BookmarksController store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(BookmarksController.class, "instance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(AddShortcutCombination.class, "mCurrentParent", 0L);
        ReflectionHelpers.setStaticField(BookmarkMigrator.class, "instance", null);
        store = BookmarksController.getInstance(app);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(BookmarksController.class, "instance", null);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The activity the app's intent resolves to, started with that intent. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        assertEquals(type.getName(), info.activityInfo.name);
        T activity = Robolectric.buildActivity(type, new Intent(intent).setClassName(app, type.getName())).setup().get();
        idle();
        return activity;
    }

    private Bookmarks add(String title, String url, int folder, long parent) {
        long now = System.currentTimeMillis();
        return store.addOrEditBookmark(null, title, url, null, now, now, folder == 0, null, parent, null, folder);
    }

    @Test
    public void addBookmarkIntoAChosenFolder() {
        Bookmarks folder = add("News", null, 1, 0);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShortcutHelper.launchAddBookmark(page, "Example", "https://example.com/",
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        AddShortcutCombination add = start(AddShortcutCombination.class, shadowOf(page).getNextStartedActivity());
        assertEquals("Example", ((TextView) add.findViewById(R.id.url_title)).getText().toString());

        // The folder chooser answers the bus (event 292) and a result (code 5).
        add.findViewById(R.id.bookmark_folder).performClick();
        idle();
        Intent choose = shadowOf(add).getNextStartedActivity();
        assertEquals(0L, choose.getLongExtra("current_folder", -1));
        BookmarkFolders folders = start(BookmarkFolders.class, choose);
        ListView list = findList(folders);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(5, shadowOf(folders).getResultCode());
        assertEquals(folder.getId().longValue(), shadowOf(folders).getResultIntent().getLongExtra("folderid", -1));
        assertTrue(folders.isFinishing());
        assertTrue(((TextView) add.findViewById(R.id.bookmark_folder)).getText().toString().endsWith("News"));

        add.findViewById(R.id.txt_sure).performClick();
        idle();
        List<Bookmarks> saved = store.findByUrl("https://example.com/");
        assertEquals(1, saved.size());
        assertEquals(folder.getId(), saved.get(0).getParent());
        assertNotNull(saved.get(0).getFavicon());
        assertTrue(add.isFinishing());
    }

    private static ListView findList(Activity activity) {
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup)
                activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ListView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    @Test
    public void editBookmarkSavesTheNewTitleAndAddress() {
        Bookmarks bookmark = add("Old", "https://old.example/", 0, 0);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShortcutHelper.openShortcutCombinationChanges(list, bookmark.getTitle(), bookmark.getUrl(), bookmark.getParent());
        Intent intent = shadowOf(list).getNextStartedActivity();
        AddShortcutCombinationChanges edit = start(AddShortcutCombinationChanges.class, intent);
        ((TextView) edit.findViewById(R.id.url_title)).setText("New");
        ((TextView) edit.findViewById(R.id.address)).setText("https://new.example/");
        edit.findViewById(R.id.txt_sure).performClick();
        idle();

        Bookmarks saved = store.getBookmarkById(bookmark.getId());
        assertEquals("New", saved.getTitle());
        assertEquals("https://new.example/", saved.getUrl());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void storeHasAddsAndDeletesByUrl() {
        String url = "https://news.example/1";
        assertFalse(store.hasUrl(url));
        store.addBookmarkIfAbsent(url, "News", 1L);
        store.addBookmarkIfAbsent(url, "News again", 2L);
        assertTrue(store.hasUrl(url));
        assertEquals(1, store.findByUrl(url).size());
        assertTrue(store.deleteByUrl(url));
        assertFalse(store.hasUrl(url));
        assertFalse(store.deleteByUrl(url));
    }

    @Test
    public void migrateCopiesEveryLegacyBookmark() throws Exception {
        SQLiteDatabase legacy = app.openOrCreateDatabase("browser2.db", 0, null);
        legacy.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, folder INTEGER,"
                + " parent INTEGER, version INTEGER, created INTEGER, modified INTEGER, position INTEGER)");
        legacy.execSQL("INSERT INTO bookmarks VALUES (2, 'First', 'https://first.example/', 0, 1, 1, 1, 1, 0)");
        legacy.execSQL("INSERT INTO bookmarks VALUES (3, 'Second', 'https://second.example/', 0, 1, 1, 2, 2, 1)");
        legacy.close();
        add("Stale", "https://stale.example/", 0, 0);

        BookmarkMigrator.getInstance(app).migrate();
        for (int i = 0; i < 500 && !PreferenceHelper.getBoolean(app, "migration_bookmark", false); i++) {
            Thread.sleep(10);
        }
        assertTrue(PreferenceHelper.getBoolean(app, "migration_bookmark", false));
        List<Bookmarks> all = store.getAllOrderedByCreated();
        assertEquals(2, all.size());
        assertEquals("First", all.get(0).getTitle());
        assertEquals(0L, all.get(0).getParent().longValue());
        assertEquals("Second", all.get(1).getTitle());
    }

    @Test
    public void migrateIsTriedAgainWhenTheLegacyTableCannotBeRead() throws Exception {
        SQLiteDatabase legacy = app.openOrCreateDatabase("browser2.db", 0, null);
        // Without the position column no row can be read.
        legacy.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, folder INTEGER,"
                + " parent INTEGER, version INTEGER, created INTEGER, modified INTEGER)");
        legacy.execSQL("INSERT INTO bookmarks VALUES (2, 'First', 'https://first.example/', 0, 1, 1, 1, 1)");
        legacy.close();

        BookmarkMigrator.getInstance(app).migrate();
        for (int i = 0; i < 100 && !PreferenceHelper.getBoolean(app, "migration_bookmark", false); i++) {
            Thread.sleep(10);
        }
        assertFalse(PreferenceHelper.getBoolean(app, "migration_bookmark", false));

        legacy = app.openOrCreateDatabase("browser2.db", 0, null);
        legacy.execSQL("ALTER TABLE bookmarks ADD COLUMN position INTEGER DEFAULT 0");
        legacy.close();
        BookmarkMigrator.getInstance(app).migrate();
        for (int i = 0; i < 500 && !PreferenceHelper.getBoolean(app, "migration_bookmark", false); i++) {
            Thread.sleep(10);
        }
        assertTrue(PreferenceHelper.getBoolean(app, "migration_bookmark", false));
        List<Bookmarks> all = store.getAllOrderedByCreated();
        assertEquals(1, all.size());
        assertEquals("First", all.get(0).getTitle());
    }
}
