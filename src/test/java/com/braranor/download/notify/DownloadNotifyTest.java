package com.braranor.download.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.download.DownloadManager;
import com.braranor.download.DownloadTestSupport;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download notifications and the broadcasts their buttons and taps send. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotifyTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.start(app);
        notifications = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        DownloadTestSupport.reset();
    }

    private int insert(String name, int status) {
        EDownloadInfo info = new DownloadManager.DownloadBuilder("http://127.0.0.1/" + name, name,
                DownloadTestSupport.saveDir()).build();
        info.setCurrent_status(status);
        info.setIs_notification_shown(true);
        return (int) DownloadManager.getInstance().getDownloadInfoDao().insert(info);
    }

    private String text(Notification notification, int id) {
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void receive(String action, int id) {
        Intent intent = new Intent(action).putExtra("download_id", id);
        intent.setClassName(app, DownloadReceiver.class.getName());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressNotificationsSayWhatAStoppedDownloadWaitsFor() {
        int retrying = insert("a.bin", 103);
        int waitingWifi = insert("b.bin", 107);
        ProgressNotification.getInstance().show(app, retrying);
        ProgressNotification.getInstance().show(app, waitingWifi);

        Notification first = shadowOf(notifications).getNotification(retrying);
        assertEquals(app.getString(R.string.waiting2_retry), text(first, R.id.notify_msg));
        assertEquals(app.getString(R.string.resume_download), text(first, R.id.notify_btncontrol));
        assertEquals(app.getString(R.string.waiting4_wifi),
                text(shadowOf(notifications).getNotification(waitingWifi), R.id.notify_msg));
    }

    @Test
    public void tappingTheFinishedNotificationOpensTheFile() throws IOException {
        int id = insert("notes.txt", 160);
        EDownloadInfo info = DownloadManager.getInstance().getDownloadInfo(id);
        info.setMime_type("text/plain");
        DownloadManager.getInstance().getDownloadInfoDao().update(info);
        File file = new File(info.getSave_path(), "notes.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        ProgressNotification.getInstance().showFinished(app, id);
        Notification finished = shadowOf(notifications).getNotification(id);
        assertEquals(app.getString(R.string.notification_download_complete), text(finished, R.id.notify_content));
        Intent tap = shadowOf(finished.contentIntent).getSavedIntent();
        assertEquals("ume.download.action_open", tap.getAction());

        receive(tap.getAction(), tap.getIntExtra("download_id", -1));
        assertNull(shadowOf(notifications).getNotification(id));
        assertFalse(DownloadManager.getInstance().getDownloadInfo(id).getIs_notification_shown());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(file) + " text/plain", open.getData() + " " + open.getType());
    }

    @Test
    public void openingADownloadWhoseRecordIsGoneShowsTheList() {
        int id = insert("gone.txt", 160);
        DownloadManager.getInstance().getDownloadInfoDao().deleteByKey((long) id);
        receive("ume.download.action_open", id);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals("ume.download.action_list", list.getAction());
    }

    @Test
    public void hidingTheNotificationClearsItsFlag() {
        int id = insert("a.bin", 130);
        ProgressNotification.getInstance().show(app, id);
        receive("ume.download.action_hide", id);
        assertNull(shadowOf(notifications).getNotification(id));
        assertFalse(DownloadManager.getInstance().getDownloadInfo(id).getIs_notification_shown());
    }

    @Test
    public void networkBackRequeuesDownloadsThatWaitedForIt() {
        int retry = insert("a.bin", 103);
        int paused = insert("b.bin", 120);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, DownloadManager.getInstance().getDownloadInfo(retry).getCurrent_status());
        assertEquals(120, DownloadManager.getInstance().getDownloadInfo(paused).getCurrent_status());
        assertEquals("com.braranor.download.DownloadService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
