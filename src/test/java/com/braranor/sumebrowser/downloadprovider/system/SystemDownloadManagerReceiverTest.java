package com.braranor.sumebrowser.downloadprovider.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.braranor.download.list.UmeDownloadActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

/** Broadcasts of the system download manager (downloads handed to it by DownloadHelper). */
@RunWith(RobolectricTestRunner.class)
public class SystemDownloadManagerReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's downloads provider, answering the file path of a finished download. */
    public static class DownloadsProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself; it must be set before
         * the completion broadcast.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * sendBroadcast only queues delivery on the main looper; idling it runs the receiver before
     * the caller looks at started activities.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clickingTheSystemNotificationOpensTheDownloadsList() {
        broadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals("ume.download.action_list", list.getAction());
        assertEquals(UmeDownloadActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void aFinishedApkIsOpenedForInstalling() throws IOException {
        // FileProvider keeps its roots a process; an earlier test's storage folders are gone
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The file lies under external storage's Download folder, which gives the
        // "external/Download/app.apk" path of the content URI checked below.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        DownloadsProvider.path = apk.getPath();
        Robolectric.buildContentProvider(DownloadsProvider.class).create("downloads");
        DownloadManager system = app.getSystemService(DownloadManager.class);
        // The URL is never fetched; enqueue only yields an id whose request the shadow can mark
        // finished.
        long id = system.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/app.apk")));
        // Marked successful so a query for this id reports a finished download.
        shadowOf(shadowOf(system).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.braranor.liaoduo.fileprovider/external/Download/app.apk", open.getDataString());
        // The activity is started from a receiver's context rather than an activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
