package com.braranor.browser.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The search box's scan button, the scanner decoding a picked picture, the URL opened on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class)
public class CaptureActivityTest {
    private static final String URL = "https://example.com/scanned";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<BrowserActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // The browser is torn down so it does not outlive the test.
            controller.pause().stop().destroy();
        }
        EngineTestSupport.reset();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private File qrPicture(String text) throws Exception {
        // 200 x 200 modules, one per pixel: set modules become black and unset ones white. PNG is
        // lossless, so the quality value of 100 has no effect.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = folder.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pictureScannedFromTheSearchBoxOpensItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the browser and the scanner do not stop to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the search box asks the package manager, which grants what the manifest requests only when flagged
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (Manifest.permission.CAMERA.equals(info.requestedPermissions[i])) {
                // requestedPermissionsFlags runs in step with requestedPermissions, so the same
                // index marks the camera as granted.
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
        controller = Robolectric.buildActivity(BrowserActivity.class);
        BrowserActivity main = controller.setup().get();
        idle();
        main.findViewById(com.braranor.homeview.R.id.home_search_scan_id).performClick();
        idle();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scanner is built with the very intent the browser started, extras included.
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
        CaptureActivity capture = scanner.get();
        capture.findViewById(com.braranor.homeview.R.id.open_from_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker's answer is a file Uri of the generated picture. The scanner decodes it and
        // finishes with result 101 and the URL in qr_url.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(qrPicture(URL))));
        assertEquals(101, shadowOf(capture).getResultCode());
        assertEquals(URL, shadowOf(capture).getResultIntent().getStringExtra("qr_url"));
        // The scanner is torn down before the browser gets the result, as it is on a device once
        // it finishes.
        scanner.pause().stop().destroy();

        // The result is handed back under the original request, with the scanner's result intent.
        shadowOf(main).receiveResult(scan.intent, 101, shadowOf(capture).getResultIntent());
        idle();
        // the main screen opens it through its own open-url intent (singleTask: back to itself)
        Intent open = shadowOf(main).getNextStartedActivity();
        // Under singleTask the intent goes to the running browser through onNewIntent rather than
        // to a new instance.
        controller.newIntent(open);
        idle();
        assertEquals(URL, main.getCurrentTab().getUrl());
    }
}
