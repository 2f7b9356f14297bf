package com.braranor.download;

import static com.braranor.download.DownloadTestSupport.action;
import static com.braranor.download.DownloadTestSupport.await;
import static com.braranor.download.DownloadTestSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.webkit.WebView;
import android.widget.TextView;

import com.braranor.download.DownloadTestSupport.FileServer;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.list.UmeDownloadActivity;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.downloadprovider.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** Downloads run by DownloadService and DownloadWorker against a file server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    private final byte[] body = DownloadTestSupport.content(200 * 1024);
    private Activity activity;
    private Application app;
    private FileServer server;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() throws IOException {
        activity = EngineTestSupport.start();
        app = activity.getApplication();
        DownloadTestSupport.start(app);
        server = new FileServer(body, "text/plain");
    }

    @After
    public void tearDown() {
        DownloadTestSupport.stop(service, server);
        EngineTestSupport.reset();
        DownloadTestSupport.reset();
    }

    private long start(String path) {
        String save = DownloadTestSupport.saveDir();
        DownloadManager.getInstance().startDownload(activity,
                new DownloadManager.DownloadBuilder(server.url(path), path.substring(1), save));
        long id = DownloadManager.getInstance().findByLinkUrl(server.url(path)).get(0).getId();
        service = DownloadTestSupport.runService(app);
        return id;
    }

    private byte[] saved(EDownloadInfo info) throws IOException {
        return Files.readAllBytes(new File(info.getSave_path(), info.getFile_name()).toPath());
    }

    @Test
    public void aFileFromThePageIsDownloadedListedAndOpened() throws IOException {
        String url = server.url("/notes.txt");
        WebView view = EngineTestSupport.webView(EngineTestSupport.open("https://news.example.com/", false));
        shadowOf(view).getDownloadListener().onDownloadStart(url, "Agent/1", null, "text/plain", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the size comes from a header request
        TextView size = dialog.findViewById(R.id.download_filesize_notice);
        String sizeText = String.format(activity.getString(R.string.file_size_notice),
                Formatter.formatFileSize(activity, body.length));
        await(() -> sizeText.equals(size.getText().toString()));
        dialog.findViewById(R.id.common_dialog_positive).performClick();

        long id = DownloadManager.getInstance().findByLinkUrl(url).get(0).getId();
        service = DownloadTestSupport.runService(app);
        await(() -> row(id).getCurrent_status() == 160);
        EDownloadInfo info = row(id);
        assertEquals("notes.txt", info.getFile_name());
        assertArrayEquals(body, saved(info));

        ActivityController<UmeDownloadActivity> screen = Robolectric.buildActivity(UmeDownloadActivity.class,
                DownloadManager.getInstance().createListIntent(activity));
        UmeDownloadActivity list = screen.setup().get();
        RecyclerView items = list.findViewById(com.braranor.download.R.id.size_ordered_list);
        assertEquals(1, items.getChildCount());
        TextView title = items.getChildAt(0).findViewById(com.braranor.download.R.id.download_title);
        assertEquals("notes.txt", title.getText().toString());
        items.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(new File(info.getSave_path(), "notes.txt")) + " text/plain",
                open.getData() + " " + open.getType());
        // its progress timer would go on posting into the next test
        screen.pause().stop().destroy();
    }

    @Test
    public void pauseAndResumeFromTheNotificationGoOnWithARangeRequest() throws IOException {
        server.gate = new CountDownLatch(1);
        long id = start("/big.bin");
        await(() -> row(id).getCurrent_status() == 130 && row(id).getThread_no1() > 0);

        app.sendBroadcast(action(app, DownloadConstants.ACTION_PAUSE, id));
        await(() -> row(id).getCurrent_status() == 120);
        server.gate.countDown();
        // the worker lets go of its wake lock once it has stopped
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        long kept = row(id).getThread_no1();
        assertTrue(kept < body.length);
        assertEquals(120, row(id).getCurrent_status());

        app.sendBroadcast(action(app, DownloadConstants.ACTION_RESUME, id));
        await(() -> row(id).getCurrent_status() == 160);
        assertTrue(server.ranges.toString(), server.ranges.contains("bytes=" + kept + "-"));
        assertArrayEquals(body, saved(row(id)));
    }

    @Test
    public void aBrokenConnectionIsRetriedFromWhereItBroke() throws IOException {
        server.gate = new CountDownLatch(1);
        server.breakAtGate = true;
        long id = start("/big.bin");
        await(() -> row(id).getThread_no1() > 0);
        server.gate.countDown();

        // 106 (waiting for network) -> 107 and the retry broadcast -> 100 -> running again
        await(() -> row(id).getCurrent_status() == 160);
        assertTrue(server.ranges.toString(), server.ranges.stream().anyMatch(r -> r.matches("bytes=[1-9][0-9]*-")));
        assertArrayEquals(body, saved(row(id)));
    }

    @Test
    public void taskCountAboveSixRunsSixAtOnce() {
        DownloadManager.getInstance().setDownloadTaskCount(app, 10);
        server.gate = new CountDownLatch(1);
        String save = DownloadTestSupport.saveDir();
        for (int i = 0; i < 7; i++) {
            DownloadManager.getInstance().getDownloadInfoDao().insert(new DownloadManager.DownloadBuilder(
                    server.url("/f" + i), "f" + i, save).setAllowedNetwork(2).build());
        }
        service = Robolectric.buildService(DownloadService.class).create();
        // one pass of the queue takes every row out of status 100
        await(() -> row(7).getCurrent_status() != 100);
        List<EDownloadInfo> rows = DownloadManager.getInstance().getDownloadInfoDao().loadAll();
        int running = 0;
        for (EDownloadInfo info : rows) {
            running += info.getCurrent_status() == 130 ? 1 : 0;
        }
        assertEquals(6, running);
        assertEquals(101, row(7).getCurrent_status());
    }
}
