package com.braranor.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.db.Bookmarks;
import com.ixvirex.ume.baassdk.model.UMeUser;

import bookmarksyncserver.BookmarkSyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Cloud backup and restore through the sync server stand-in. The account stand-in signs nobody in,
 * so the screen's buttons send the user to the login screen; the round trip runs through
 * BookmarkSync's own calls with the account's token.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BookmarkSyncServer server;
    private BookmarksController store;
    /**
     * Codes passed to onFinished, in arrival order; runUntil waits for one of them.
     */
    private final List<Integer> finished = new ArrayList<>();
    /**
     * Any onFailed call ends runUntil at once and fails the test.
     */
    private int failures;

    private final SyncCallback callback = new SyncCallback() {
        @Override
        public void onProgress(int code) {
        }

        @Override
        public void onFinished(int code) {
            finished.add(code);
        }

        @Override
        public void onFailed() {
            failures++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new BookmarkSyncServer(folder.newFolder("server"));
        // The sync reads its base URL from this property, which points every call at the local
        // server; it must be set before a BookmarkSync is built.
        System.setProperty(CloudSyncUtil.BASE_URL_PROPERTY, server.start(0) + "/browser_account/");
        Application app = RuntimeEnvironment.getApplication();
        // The backup's database copy lives on the SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // BookmarksController is a singleton: clearing its static field gives this test a fresh
        // store on this test's application instead of one left by an earlier test.
        ReflectionHelpers.setStaticField(BookmarksController.class, "instance", null);
        store = BookmarksController.getInstance(app);
    }

    @After
    public void tearDown() {
        // Cleared so no later test sends requests to the stopped server.
        System.clearProperty(CloudSyncUtil.BASE_URL_PROPERTY);
        server.stop();
        ReflectionHelpers.setStaticField(BookmarksController.class, "instance", null);
    }

    /** Runs the main looper (where the sync's results land) until the run reports an end. */
    private void runUntil(int code) throws InterruptedException {
        // The HTTP calls run on OkHttp's own threads: give them real time, at most 10 s.
        for (int i = 0; i < 1000 && !finished.contains(code) && failures == 0; i++) {
            // Idling runs the results already posted to the main looper; the sleep gives the HTTP
            // threads real time to answer.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(0, failures);
        // The message lists the codes seen, so a timeout shows how far the run got.
        assertTrue("no finish " + code + " in " + finished, finished.contains(code));
    }

    @Test
    public void backupThenRestoreBringsTheBookmarksBack() throws InterruptedException {
        long now = System.currentTimeMillis();
        // Its id is passed as the next bookmark's parent, so the restore has to bring the link
        // back, not just the titles.
        Bookmarks work = store.addOrEditBookmark(null, "Work", null, null, now, now, false, null, 0L, null, 1);
        store.addOrEditBookmark(null, "Example", "https://example.com/", null, now, now, true, null, work.getId(), null, 0);
        UMeUser user = new UMeUser();
        user.Prev_user_token = "token1";

        BookmarkSync backup = new BookmarkSync(RuntimeEnvironment.getApplication(), callback, user);
        backup.startBackup();
        // 6 marks the end of a backup; a restore ends with 7.
        runUntil(6);
        assertTrue(!backup.isBackupRunning());

        // With the store emptied, the bookmarks can only come back from the server's copy.
        store.clearAll();
        BookmarkSync restore = new BookmarkSync(RuntimeEnvironment.getApplication(), callback, user);
        // Same startBackup call; the restoring flag turns it into a restore.
        restore.setRestoring(true);
        restore.startBackup();
        runUntil(7);

        Bookmarks restored = store.getByUrl("https://example.com/");
        assertEquals("Example", restored.getTitle());
        assertEquals("Work", store.getTitleById(restored.getParent()));
    }
}
