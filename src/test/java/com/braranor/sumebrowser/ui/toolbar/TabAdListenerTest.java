package com.braranor.sumebrowser.ui.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.braranor.advertisement.AdEventTracker;
import com.braranor.advertisement.R;
import com.braranor.advertisement.bean.FlowViewAdManager;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.DaoAccessHelper;
import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.configcenter.dao.UmeBrowserDaoMaster;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.configcenter.rest.ConfigCenterClient;
import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import adserver.AdServer;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The floating ad TabAdListener shows on the main screen's pages, from a type-4 schedule of the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class)
public class TabAdListenerTest {
    private static final String URL = "https://example.com/";

    private AdServer server;
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Process-wide flags: a floating ad shown or closed by an earlier test would otherwise
        // block this one.
        FlowViewAdManager.isFlowAdShow = false;
        FlowViewAdManager.isNeedToShow = true;
        server = new AdServer(new File(AdServer.DEFAULT_DATA_DIR));
        // Port 0 lets the system choose a free port; getBaseUrl() gives the address that results.
        server.start(0);
        // Opens the config database by name, with identity scope None, so these rows are written
        // directly and no entity is cached.
        UmeBrowserDaoSession session = new UmeBrowserDaoMaster(new DaoAccessHelper(app, "common-conf-db")
                .getWritableDatabase()).newSession(IdentityScopeType.None);
        // Clears earlier schedules, so only the two inserted below are in effect.
        session.getEAdScheduleDao().deleteAll();
        // A type-4 schedule whose list URL points at the local server, for pages on example.com.
        session.getEAdScheduleDao().insert(new EAdSchedule(null, 4, 3, server.getBaseUrl() + "/ads/api/list?type={adType}",
                "3", null, null, null, 0, "[\"example.com\"]", 0L));
        // A type-2 schedule whose source for example.com pages is the local server's /content.
        session.getEAdScheduleDao().insert(new EAdSchedule(null, 2, 3, null, "3", "0", null,
                "{\"umes\":[{\"urls\":[\"example.com\"],\"srcUrl\":\"" + server.getBaseUrl() + "/content\"}]}",
                0, null, 0L));
        // Sends the show reports to the local server; the property is cleared in tearDown.
        System.setProperty(AdEventTracker.BASE_URL_PROPERTY, server.getBaseUrl());
        controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).setClass(app, BrowserActivity.class));
        activity = controller.setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(AdEventTracker.BASE_URL_PROPERTY);
        // Releases the config center singleton, so the next test's schedules are read anew.
        ConfigCenterManager.getInstance().release();
        EngineTestSupport.reset();
    }

    /**
     * A new page of the current tab whose level reaches 30, told to the real tab's TabAdListener
     * as the Tab would (the Tab never sends onUrlChanged, and sends onSecurityLevelChanged only
     * with the 0-3 levels of BrowserChromeClient.setProgress).
     */
    private void openPage() {
        openPage(30);
    }

    private void openPage(int level) {
        TabAdListener listener = ReflectionHelpers.getField(activity, "mTabAdListener");
        Tab tab = activity.getCurrentTab();
        listener.onUrlChanged(tab, URL);
        // The URL goes first and the level second, in the order the Tab reports them.
        listener.onSecurityLevelChanged(tab, level);
    }

    /** The floating ad's window, or null. */
    private View flowAd() {
        // The floating ad is added straight to the window manager, not to the activity's view
        // tree.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.img_close_flow_ad) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void floatingAdIsShownReportedAndOnceClosedStaysOff() throws Exception {
        openPage();
        await(() -> flowAd() != null);
        await(() -> server.getTrackCalls().size() == 1);
        assertTrue(server.getTrackCalls().get(0).startsWith("/api/ads/track?aid=9&type=11&atc=show&uid="));

        flowAd().findViewById(R.id.img_close_flow_ad).performClick();
        // Closing removes the window at once, with no looper turn.
        assertEquals(null, flowAd());

        openPage();
        // The ad list is answered again, but the closed ad is not shown again.
        OkHttpClient client = (OkHttpClient) ((Retrofit) ReflectionHelpers.getField(
                ConfigCenterClient.getInstance(), "retrofit")).callFactory();
        // One list call per page opened; once no call is running, the second answer is waiting on
        // the looper.
        await(() -> server.getListCalls() == 2 && client.dispatcher().runningCallsCount() == 0);
        // Runs the second answer, which must not bring the closed ad back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, flowAd());
        assertFalse(FlowViewAdManager.isFlowAdShow);
        // Still the one show report from the first page.
        assertEquals(1, server.getTrackCalls().size());
    }

    /** A page reaching level 90 shows the type-2 schedule's in-page ad (a self ad) as a dialog and reports its show. */
    @Test
    public void inPageAdIsShownAndReported() throws Exception {
        openPage(95);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        await(() -> server.getTrackCalls().stream().anyMatch(c -> c.startsWith("/api/ads/track?aid=7&type=10&atc=show&uid=")));
    }

    /** Runs the main looper until the server's answers have arrived. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("the ad server's answer did not arrive in time");
            }
            // Answers from network threads are posted to the main looper, so it is idled between
            // short sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
