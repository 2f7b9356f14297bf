package com.braranor.sumebrowser.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import baidusafeserver.BaiduSafeServer;

import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.commontools.view.UmeDialog;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.utils.baidusafe.BaiduSafeDemoUtil;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

/**
 * A URL check against a local lookup server: a fraud answer stops the tab behind a warning dialog;
 * a clean answer shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduSafeCheckTest {
    private BaiduSafeServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        EngineTestSupport.reset();
    }

    /** Runs the main looper until the lookup's answer has been handled (or two seconds pass). */
    private static Dialog awaitDialog(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            EngineTestSupport.idle();
            Thread.sleep(2);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aUrlTheServerMarksAsFraudStopsTheTabWithAWarningACleanOneDoesNot() throws Exception {
        server = new BaiduSafeServer(new File(BaiduSafeServer.DEFAULT_DATA_FILE));
        // start(0) returns the server's address, and that address must be set before the first
        // lookup.
        System.setProperty(BaiduSafeDemoUtil.BASE_URL_PROPERTY, server.start(0));
        Activity activity = EngineTestSupport.start();
        // This preference turns the lookup on.
        PreferenceHelper.putInt(activity, "operator_config_query_url", 1);
        // the switch is read once a process; an earlier test's tab may have read it already
        ReflectionHelpers.setStaticField(BaiduSafeDemoUtil.class, "queryUrlSecuSwitch", -1);

        Tab clean = EngineTestSupport.open("http://clean.example/", false);
        BaiduSafeDemoUtil.checkUrl(activity, clean);
        // No dialog within two seconds means no warning; the recorded query shows the lookup still
        // ran.
        assertNull(awaitDialog(2000));
        assertNotNull(server.getLastQuery());

        Tab fraud = EngineTestSupport.open("http://fraud.unsafe.example/", false);
        // An answer later than 200 ms is ignored by design, so a slow (loaded) machine gets retries.
        Dialog dialog = null;
        // Up to five attempts of 600 ms each.
        for (int i = 0; i < 5 && dialog == null; i++) {
            BaiduSafeDemoUtil.checkUrl(activity, fraud);
            dialog = awaitDialog(600);
        }
        assertTrue(dialog instanceof UmeDialog);
        assertTrue(dialog.isShowing());
    }
}
