package com.braranor.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.braranor.commontools.http.HttpManager;
import com.braranor.commontools.state.ChannelInfo;
import com.braranor.commontools.util.AppVersionUtil;
import com.braranor.commontools.util.HashUtils;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.sumebrowser.core.EngineTestSupport;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class DailyOpenReporterTest {
    private StatsServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(DailyOpenReporter.BASE_URL_PROPERTY);
    }

    /** Runs the main looper until the settings were asked n times and no request or answer is pending. */
    private void awaitIdle(int settingsRequests) throws InterruptedException {
        Dispatcher dispatcher = HttpManager.getInstance().getHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(5);
            EngineTestSupport.idle();
        } while ((server.getSettingsRequests() < settingsRequests || dispatcher.runningCallsCount() > 0
                || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }

    @Test
    public void settingsKeySignsTheDailyReportWhichIsSentOnceADay() throws Exception {
        server = new StatsServer(new File(StatsServer.DEFAULT_DATA_FILE));
        System.setProperty(DailyOpenReporter.BASE_URL_PROPERTY, server.start(0));
        Context context = RuntimeEnvironment.getApplication();
        // the secure files (first/last open date) live on external storage, which a device has mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChannelInfo.getInstance().initialize(context);
        ChannelInfo.getInstance().prepareIds();

        DailyOpenReporter.fetchSettingsThenReport(context, "m1", "c1", "46000");
        awaitIdle(1);
        assertEquals(1, server.getTraces().size());
        Map<String, String> fields = new HashMap<>();
        for (String pair : server.getTraces().get(0).split("&")) {
            fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        assertEquals("m1", fields.get("mid"));
        assertEquals("c1", fields.get("cid"));
        assertEquals("46000", fields.get("operator"));
        assertEquals("1", fields.get("first_open"));
        String country = context.getResources().getConfiguration().locale.getCountry();
        assertEquals(HashUtils.hash(AppVersionUtil.getVersionName(context) + "m1" + country + "c1"
                + "stand-in-log-key"), fields.get("token"));

        DailyOpenReporter.fetchSettingsThenReport(context, "m1", "c1", "46000");
        awaitIdle(2);
        assertEquals(2, server.getSettingsRequests());
        assertEquals(1, server.getTraces().size());
    }

    @Test
    public void aReportThatFailedIsSentAgainOnce() throws Exception {
        server = new StatsServer(new File(StatsServer.DEFAULT_DATA_FILE));
        String base = server.start(0);
        System.setProperty(DailyOpenReporter.BASE_URL_PROPERTY, base);
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChannelInfo.getInstance().initialize(context);
        ChannelInfo.getInstance().prepareIds();
        // an earlier day's report that did not reach the server
        PreferenceHelper.putString(context, DailyOpenReporter.FAILED_URL_KEY,
                base + "/log/trace?mid=earlier&cid=c1&first_open=1&token=old" + DailyOpenReporter.SEPARATOR);

        DailyOpenReporter.fetchSettingsThenReport(context, "m1", "c1", "46000");
        awaitIdle(1);
        DailyOpenReporter.fetchSettingsThenReport(context, "m1", "c1", "46000");
        awaitIdle(2);
        int resent = 0;
        for (String trace : server.getTraces()) {
            if (trace.startsWith("mid=earlier&")) {
                resent++;
            }
        }
        assertEquals(1, resent);
    }
}
