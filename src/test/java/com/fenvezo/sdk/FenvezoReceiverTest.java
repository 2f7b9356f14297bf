package com.fenvezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's download-complete receiver opens the installer for an APK download it keeps in its download list. */
@RunWith(RobolectricTestRunner.class)
public class FenvezoReceiverTest {

    @Test
    public void completedListedDownloadOpensTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "ad.apk");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager only records the request; nothing is fetched, and the status
        // is set to successful by hand below.
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/ad.apk"))
                .setDestinationUri(Uri.fromFile(apk)));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The receiver acts only on an id found in DOWNLIST; commit writes it before the broadcast
        // is sent.
        app.getSharedPreferences("default", 0).edit()
                .putString("DOWNLIST", "[{\"downloadid\":" + id + ",\"curl\":\"http://127.0.0.1/ad\"}]").commit();

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Receivers run on the main looper, so it must be idled before the started activity is
        // looked for.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("ad.apk"));
    }
}
