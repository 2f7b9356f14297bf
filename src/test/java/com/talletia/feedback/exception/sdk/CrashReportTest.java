package com.talletia.feedback.exception.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        System.setProperty(ConstantDefine.BASE_URL_PROPERTY, server.start(0));
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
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
}
