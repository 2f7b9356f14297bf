package com.braranor.sumebrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.ui.sniffer.SnifferResultNotice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SnifferNoticeTest {

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    @Test
    public void aFoundVideoShowsTheNoticeAndDownloadOffersItUnderThePageTitle() {
        Activity activity = EngineTestSupport.start();
        // Made before the broadcast so it is already listening when the result arrives.
        SnifferResultNotice notice = new SnifferResultNotice(activity);
        // The action and extra names must match the ones the notice reads.
        Intent found = new Intent("com.braranor.sumebrowser.intent.RESOURCES_SNIFFER")
                .putExtra("downloadurl", "https://media.example/v.m3u8")
                .putExtra("webtitle", "Clip")
                .putExtra("weburl", "https://page.example/")
                .putExtra("restype", 0);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(found);
        // LocalBroadcastManager delivers through the main looper, so nothing is received until it
        // runs.
        EngineTestSupport.idle();
        assertNotNull(activity.findViewById(R.id.sniffer_notice_view));

        activity.findViewById(R.id.start_download_sniffer_view).performClick();
        // Tapping download removes the notice before the dialog opens.
        assertNull(activity.findViewById(R.id.sniffer_notice_view));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The suggested name is the page title with ".mp4" added, even though the resource URL
        // ends in ".m3u8".
        assertEquals("Clip.mp4",
                ((TextView) dialog.findViewById(R.id.download_filename_edit)).getText().toString());
        notice.destroy();
    }
}
