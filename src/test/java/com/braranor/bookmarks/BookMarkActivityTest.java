package com.braranor.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.bookmarks.fragment.BookmarkFragment;
import com.braranor.bookmarks.fragment.HistoryFragment;
import com.braranor.bookmarks.fragment.OfflineFragment;
import com.braranor.bookmarks.pop.PopMenuItem;
import com.braranor.bookmarks.pop.PopupMenuManager;
import com.braranor.bookmarks.pop.SlidemenuPopMenuView;
import com.braranor.cloudsync.SyncCallback;
import com.braranor.db.Bookmarks;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.db.BrowserDBService;
import com.braranor.sumebrowser.usercenter.view.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The bookmarks and history screen as the app opens it: pages, folders, manage mode, history. */
@RunWith(RobolectricTestRunner.class)
public class BookMarkActivityTest {
    private Application app;
    private BookmarksController store;
    private ActivityController<BookMarkActivity> controller;
    private int added;

    @Before
    public void setUp() {
        EngineTestSupport.start();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(BookmarksController.class, "instance", null);
        store = BookmarksController.getInstance(app);
        // ButterKnife takes one click per looper turn; a turn a finished test left undone must not
        // swallow this test's first click.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ReflectionHelpers.setStaticField(BookmarksController.class, "instance", null);
        EngineTestSupport.reset();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private BookMarkActivity open(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        controller = Robolectric.buildActivity(BookMarkActivity.class,
                new Intent(intent).setClassName(app, info.activityInfo.name));
        BookMarkActivity activity = controller.setup().get();
        idle();
        return activity;
    }

    /** The bookmarks screen the bottom bar opens (ShortcutHelper.openBookmarks). */
    private BookmarkFragment openBookmarks() {
        BookMarkActivity activity = open(new Intent(app, BookMarkActivity.class));
        BookmarkFragment fragment = (BookmarkFragment) activity.bookMarkWindow.getCurrentFragment();
        load(fragment);
        return fragment;
    }

    /** Runs the fragment's folder load (its own thread) and hands the rows to the list. */
    private static void load(BookmarkFragment fragment) {
        idle();
        Handler loader = ReflectionHelpers.getField(fragment, "mHandler");
        shadowOf(loader.getLooper()).idle();
        idle();
    }

    /** The screen's tabs and the given views are on screen, none of them under another view. */
    private static void assertShown(BookMarkActivity activity, View... views) {
        View screen = activity.getWindow().getDecorView();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            EngineTestSupport.assertUncovered(tabs.getChildAt(i), screen);
        }
        for (View view : views) {
            EngineTestSupport.assertUncovered(view, screen);
        }
    }

    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void confirmDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positive_button).performClick();
        idle();
    }

    private static void pick(Object owner, int labelRes) {
        PopupMenuManager menu = ReflectionHelpers.getField(owner, "mPopMenuMgr");
        SlidemenuPopMenuView view = menu.getMenuView();
        String label = view.getContext().getString(labelRes);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (label.equals(((PopMenuItem) view.getAdapter().getItem(i)).getText())) {
                view.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    private Bookmarks add(String title, String url, int folder, long parent) {
        // each bookmark gets its own time, so the list's order by time is fixed
        long now = System.currentTimeMillis() + added++;
        return store.addOrEditBookmark(null, title, url, null, now, now, folder == 0, null, parent, null, folder);
    }

    @Test
    public void opensOnBookmarksWithoutGotoAndOnHistoryWithGoto() {
        UrlDispatcher.openUrl("ume://bookmark", app);
        Intent fromDispatcher = shadowOf(app).getNextStartedActivity();
        assertFalse(fromDispatcher.hasExtra("goto"));
        BookMarkActivity activity = open(fromDispatcher);
        assertTrue(activity.bookMarkWindow.getCurrentFragment() instanceof BookmarkFragment);
        controller.pause().stop().destroy();

        activity = open(new Intent("com.liaoduo.news.intent.BookMarkActivity").putExtra("goto", 1));
        assertTrue(activity.bookMarkWindow.getCurrentFragment() instanceof HistoryFragment);
    }

    @Test
    public void browsesIntoAFolderAndOpensABookmark() {
        Bookmarks folder = add("Work", null, 1, 0);
        add("Example", "https://example.com/", 0, folder.getId());
        BookmarkFragment fragment = openBookmarks();
        ListView list = fragment.mBookmarkDragListView;
        assertEquals(1, list.getAdapter().getCount());
        SlideMenuWindow window = ((BookMarkActivity) fragment.getActivity()).bookMarkWindow;
        assertShown((BookMarkActivity) fragment.getActivity(), list.getChildAt(0),
                window.mLogin_toServer, window.mLogin_fromServer, window.mManagerBookmark);

        clickRow(list, 0);
        load(fragment);
        assertEquals("Example", ((Bookmarks) list.getAdapter().getItem(0)).getTitle());
        clickRow(list, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/", page.getDataString());
    }

    @Test
    public void manageModeDeletesTheSelectedBookmarks() {
        add("A", "https://a.example/", 0, 0);
        add("B", "https://b.example/", 0, 0);
        add("C", "https://c.example/", 0, 0);
        BookmarkFragment fragment = openBookmarks();
        BookMarkActivity activity = (BookMarkActivity) fragment.getActivity();
        activity.bookMarkWindow.mManagerBookmark.performClick();
        ListView list = fragment.mBookmarkDragListView;
        clickRow(list, 0);
        clickRow(list, 2);
        assertTrue(activity.bookMarkWindow.mBtnDeleteBookMark.isEnabled());
        assertShown(activity, activity.bookMarkWindow.mCompleted, activity.bookMarkWindow.mNewFolder,
                activity.bookMarkWindow.mAllBookmark, activity.bookMarkWindow.mBtnDeleteBookMark);

        activity.bookMarkWindow.mBtnDeleteBookMark.performClick();
        idle();
        confirmDialog();
        load(fragment);
        List<Bookmarks> left = store.getChildrenOf(0);
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).getTitle());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aNewFolderInManageModeDropsTheEarlierSelection() {
        add("A", "https://a.example/", 0, 0);
        add("B", "https://b.example/", 0, 0);
        BookmarkFragment fragment = openBookmarks();
        BookMarkActivity activity = (BookMarkActivity) fragment.getActivity();
        activity.bookMarkWindow.mManagerBookmark.performClick();
        ListView list = fragment.mBookmarkDragListView;
        clickRow(list, 0);

        // A new folder reloads the list; it takes the top row.
        activity.bookMarkWindow.mNewFolder.performClick();
        Intent newFolder = shadowOf(activity).getNextStartedActivity();
        FolderActivity editor = Robolectric.buildActivity(FolderActivity.class, newFolder).setup().get();
        ((TextView) editor.findViewById(R.id.edt_folder)).setText("Travel");
        editor.findViewById(R.id.txt_confim).performClick();
        load(fragment);
        assertEquals(3, list.getAdapter().getCount());
        String picked = ((Bookmarks) list.getAdapter().getItem(2)).getTitle();
        clickRow(list, 2);

        activity.bookMarkWindow.mBtnDeleteBookMark.performClick();
        idle();
        confirmDialog();
        load(fragment);
        List<Bookmarks> left = store.getChildrenOf(0);
        assertEquals(2, left.size());
        assertEquals("Travel", left.get(0).getTitle());
        assertFalse(picked.equals(left.get(1).getTitle()));
    }

    @Test
    public void dragInManageModeMovesABookmarkBetweenTwoOthers() {
        for (int i = 0; i < 3; i++) {
            store.addOrEditBookmark(null, "ABC".substring(i, i + 1), "https://" + i + ".example/", null,
                    3000 - i * 1000, 1, true, null, 0L, null, 0);
        }
        BookmarkFragment fragment = openBookmarks();
        ((BookMarkActivity) fragment.getActivity()).bookMarkWindow.mManagerBookmark.performClick();
        idle();
        ListView list = fragment.mBookmarkDragListView;
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        int x = first.findViewById(R.id.drag).getLeft() + 1;
        int y = (first.getTop() + first.getBottom()) / 2;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The list places the dragged row by its top raised 32 px, not by the finger.
        int target = second.getTop() + 1 + (y - first.getTop()) + 32;
        touch(list, MotionEvent.ACTION_MOVE, x, target);
        touch(list, MotionEvent.ACTION_UP, x, target);
        idle();

        List<Bookmarks> order = store.getChildrenOf(0);
        assertEquals("B", order.get(0).getTitle());
        assertEquals("A", order.get(1).getTitle());
        assertEquals(1500L, order.get(1).getModified().longValue());
        assertEquals("C", order.get(2).getTitle());
    }

    private static void touch(View view, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void longPressOnABookmarkDeletesItFromThePopup() {
        add("A", "https://a.example/", 0, 0);
        add("B", "https://b.example/", 0, 0);
        BookmarkFragment fragment = openBookmarks();
        ListView list = fragment.mBookmarkDragListView;
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        assertTrue(((PopupMenuManager) ReflectionHelpers.getField(fragment, "mPopMenuMgr")).isShowing());

        pick(fragment, R.string.remove_bookmark);
        confirmDialog();
        load(fragment);
        assertEquals(1, store.getChildrenOf(0).size());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void newFolderAndRenameGoThroughTheFolderScreen() {
        BookmarkFragment fragment = openBookmarks();
        BookMarkActivity activity = (BookMarkActivity) fragment.getActivity();
        activity.bookMarkWindow.mNewFolder.performClick();
        Intent newFolder = shadowOf(activity).getNextStartedActivity();
        FolderActivity editor = Robolectric.buildActivity(FolderActivity.class, newFolder).setup().get();
        ((TextView) editor.findViewById(R.id.edt_folder)).setText("Travel");
        editor.findViewById(R.id.txt_confim).performClick();
        load(fragment);
        assertEquals(1, fragment.mBookmarkDragListView.getAdapter().getCount());
        assertEquals("Travel", store.getChildrenOf(0).get(0).getTitle());

        // Manage mode's pencil on the folder row renames it.
        activity.bookMarkWindow.mManagerBookmark.performClick();
        ListView list = fragment.mBookmarkDragListView;
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit).performClick();
        Intent rename = shadowOf(activity).getNextStartedActivity();
        assertTrue(rename.getBooleanExtra("edit", false));
        editor = Robolectric.buildActivity(FolderActivity.class, rename).setup().get();
        ((TextView) editor.findViewById(R.id.edt_folder)).setText("Trips");
        editor.findViewById(R.id.txt_confim).performClick();
        idle();
        List<Bookmarks> top = store.getChildrenOf(0);
        assertEquals(1, top.size());
        assertEquals("Trips", top.get(0).getTitle());

        // A rename to another folder's title is refused with the warning, and the screen stays.
        editor = Robolectric.buildActivity(FolderActivity.class, newFolder).setup().get();
        ((TextView) editor.findViewById(R.id.edt_folder)).setText("Work");
        editor.findViewById(R.id.txt_confim).performClick();
        editor = Robolectric.buildActivity(FolderActivity.class, rename).setup().get();
        ((TextView) editor.findViewById(R.id.edt_folder)).setText("Work");
        editor.findViewById(R.id.txt_confim).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.txt_warn).getVisibility());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void cloudBackupAsksASignedOutUserToLogIn() {
        BookmarkFragment fragment = openBookmarks();
        BookMarkActivity activity = (BookMarkActivity) fragment.getActivity();
        activity.bookMarkWindow.mLogin_toServer.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aBackupEndingAfterTheScreenIsClosedIsIgnored() {
        BookmarkFragment fragment = openBookmarks();
        // The backup goes on in the background and reports to the screen's window when it ends.
        SyncCallback reporter = ReflectionHelpers.getField(
                ((BookMarkActivity) fragment.getActivity()).bookMarkWindow, "backupReporter");
        controller.pause().stop().destroy();
        controller = null;
        reporter.onFinished(6);
        idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void historyIsGroupedAndDeletesOneAndClears() {
        BrowserDBService history = BrowserDBService.getInstance();
        long day = 24L * 60 * 60 * 1000;
        history.updateHistory("Today", "https://today.example/");
        history.updateHistory("Yesterday", "https://yesterday.example/");
        history.updateHistory("Older", "https://older.example/");
        SQLiteDatabase db = ReflectionHelpers.callInstanceMethod(history, "db");
        ContentValues date = new ContentValues();
        date.put("date", System.currentTimeMillis() - day);
        db.update("history", date, "url = ?", new String[]{"https://yesterday.example/"});
        date.put("date", System.currentTimeMillis() - 10 * day);
        db.update("history", date, "url = ?", new String[]{"https://older.example/"});

        BookMarkActivity activity = open(new Intent("com.liaoduo.news.intent.BookMarkActivity").putExtra("goto", 1));
        HistoryFragment fragment = (HistoryFragment) activity.bookMarkWindow.getCurrentFragment();
        ExpandableListView list = ReflectionHelpers.getField(fragment, "mExpandableListView");
        android.widget.ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals(app.getString(R.string.history_group_today), groups.getGroup(0));
        assertEquals(app.getString(R.string.history_group_yesterday), groups.getGroup(1));
        assertEquals(app.getString(R.string.history_group_twodaysago), groups.getGroup(2));

        // Long press on yesterday's row, then "remove".
        View row = groups.getChildView(1, 0, true, null, list);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 0));
        pick(fragment, R.string.remove_history_item);
        assertEquals(2, history.getAllHistory().size());
        assertEquals(2, groups.getGroupCount());

        activity.bookMarkWindow.mClearHistory.performClick();
        confirmDialog();
        assertTrue(history.getAllHistory().isEmpty());
        assertEquals(View.GONE, list.getVisibility());
        idle();
        assertShown(activity, activity.findViewById(R.id.history_empty_text),
                activity.bookMarkWindow.mClearToadyHistory, activity.bookMarkWindow.mClearHistory);
    }

    @Test
    public void savedPagesOpenAndDelete() {
        BrowserDBService pages = BrowserDBService.getInstance();
        pages.addOfflinesEntity(null, "Saved", "https://saved.example/", "/sdcard/saved.mht", 1L, null);
        pages.addOfflinesEntity(null, "Other", "https://other.example/", "/sdcard/other.mht", 2L, null);
        // "goto" 2 opens the screen on its third page, the saved pages
        BookMarkActivity host = open(new Intent(app, BookMarkActivity.class).putExtra("goto", 2));
        OfflineFragment fragment = (OfflineFragment) host.bookMarkWindow.getCurrentFragment();
        assertShown(host, host.findViewById(R.id.clearOffline));
        ListView list = ReflectionHelpers.getField(fragment, "mListView");
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        pick(fragment, R.string.deleteroot_folder);
        assertEquals(1, pages.queryAllOfflines().size());
        assertEquals(1, list.getAdapter().getCount());

        clickRow(list, 0);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertTrue(page.getDataString(), page.getDataString().startsWith("ume://file:"));
        assertTrue(host.isFinishing());
    }
}
