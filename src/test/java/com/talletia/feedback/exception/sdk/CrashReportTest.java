package com.talletia.feedback.exception.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.talletia.feedback.exception.sdk.comm.ConstantDefine;
import com.talletia.feedback.exception.sdk.storage.DbExceptionStore;

import crashserver.CrashServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private CrashServer server;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        server = new CrashServer(new File(CrashServer.DEFAULT_DATA_DIR));
        String baseUrl = server.start(0);
        System.setProperty(ConstantDefine.BASE_URL_PROPERTY, baseUrl);
        // The setting is read when the SDK's classes load: point one an earlier test loaded here too.
        SdkConfig.serverUrl = baseUrl;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        // The record store outlives the test: leave it empty for the next one.
        SdkInitializer.resetDatabase();
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        System.clearProperty(ConstantDefine.BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void reportedExceptionIsStoredThenUploadedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkInitializer.init(app, "app-key");
        SdkInitializer.reportException(new IllegalStateException("boom"));
        assertEquals(1, new DbExceptionStore().getAllIds().size());

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Map<ConstantDefine.RecordType, ConstantDefine.RESULT>> result = new AtomicReference<>();
        SdkInitializer.uploadPending(new UploadCallback() {
            @Override
            public void onUploadResult(Map<ConstantDefine.RecordType, ConstantDefine.RESULT> r) {
                result.set(r);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(ConstantDefine.RESULT.OK, result.get().get(ConstantDefine.RecordType.EXCEPTION));
        List<String> records = server.getRecords();
        assertEquals(1, records.size());
        JSONObject record = new JSONObject(records.get(0));
        assertEquals("exception", record.getString("type"));
        assertEquals("0", record.getJSONObject("exception").getString("type"));
        assertTrue(record.getJSONObject("exception").getString("info").contains("boom"));
        assertEquals(0, new DbExceptionStore().getAllIds().size());
    }

    @Test
    public void uncaughtExceptionIsStoredAsUncaughtAndReportDialogShownOnItsOwnLooper() throws Exception {
        SdkInitializer.init(RuntimeEnvironment.getApplication(), "app-key");
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));

        DbExceptionStore store = new DbExceptionStore();
        List<Integer> ids = store.getAllIds();
        assertEquals(1, ids.size());
        JSONObject exception = new JSONObject(store.getContent(ids.get(0))).getJSONObject("exception");
        assertEquals("1", exception.getString("type"));
        assertTrue(exception.getString("info").startsWith("[java.lang.IllegalStateException: crash]:CrashReportTest.java["));

        // The dialog comes up on a looper thread of its own: the main looper is never idled here.
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用出现异常，是否上报?(建议wifi环境下上报)", shadowOf(dialog).getMessage().toString());
        // Let the dialog's thread end on its own looper before the test does.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                new Handler(looper).post(looper::quit);
                looper.getThread().join(5000);
            }
        }
    }
}
