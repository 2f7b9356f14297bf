package com.braranor.download.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braranor.download.DownloadManager;
import com.braranor.download.DownloadTestSupport;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

/** The downloads screen: its rows, retrying a failed download and deleting a record. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
    private Application app;
    private UmeDownloadActivity activity;
    private RecyclerView list;

    private ActivityController<UmeDownloadActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ButterKnife's click debouncing flag outlives a test whose dialog went away
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        DownloadTestSupport.start(app);
        insert("done.txt", 160, 1);
        insert("running.bin", 130, 2);
        insert("failed.bin", 144, 3);
        controller = Robolectric.buildActivity(UmeDownloadActivity.class,
                DownloadManager.getInstance().createListIntent(app));
        activity = controller.setup().get();
        list = activity.findViewById(R.id.size_ordered_list);
    }

    @After
    public void tearDown() {
        // its progress timer would go on posting into the next test
        controller.pause().stop().destroy();
        DownloadTestSupport.reset();
    }

    private void insert(String name, int status, long time) {
        EDownloadInfo info = new DownloadManager.DownloadBuilder("http://127.0.0.1/" + name, name,
                DownloadTestSupport.saveDir()).build();
        info.setCurrent_status(status);
        info.setCreation_time(time);
        info.setTotal_bytes(1000);
        info.setThread_no1(250);
        DownloadManager.getInstance().getDownloadInfoDao().insert(info);
    }

    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.download_title)).getText().toString();
    }

    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void rowsShowNewestFirstWithTheRunningOnesProgress() {
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("failed.bin running.bin done.txt", title(0) + " " + title(1) + " " + title(2));
        View progress = row(1).findViewById(R.id.download_progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(25, ((android.widget.ProgressBar) progress).getProgress());
        assertEquals(View.GONE, row(2).findViewById(R.id.download_progress_bar).getVisibility());
    }

    @Test
    public void retryingAFailedDownloadDownloadsItAgain() {
        row(0).performClick();
        confirm();
        List<EDownloadInfo> again = DownloadManager.getInstance().findByLinkUrl("http://127.0.0.1/failed.bin");
        assertEquals(1, again.size());
        assertEquals(100, again.get(0).getCurrent_status());
        assertEquals("failed.bin", again.get(0).getFile_name());
        assertEquals("com.braranor.download.DownloadService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingSelectedRecordsRemovesThem() {
        activity.findViewById(R.id.download_edit).performClick();
        row(1).performClick();
        activity.findViewById(R.id.download_delete).performClick();
        confirm();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("failed.bin done.txt", title(0) + " " + title(1));
        List<EDownloadInfo> visible = DownloadManager.getInstance().getVisibleDownloads();
        assertEquals(2, visible.size());
        assertTrue(DownloadManager.getInstance().getDownloadInfo(2).isDeleted());
    }
}
