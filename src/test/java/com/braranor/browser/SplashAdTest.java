package com.braranor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.advertisement.AdEventTracker;
import com.braranor.advertisement.AdRuler;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.DaoAccessHelper;
import com.braranor.configcenter.dao.EAdSchedule;
import com.braranor.configcenter.dao.UmeBrowserDaoMaster;
import com.braranor.configcenter.dao.UmeBrowserDaoSession;
import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;

import adserver.AdServer;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The splash ad of MainActivity against the ad server stand-in of stubs/adserver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class)
public class SplashAdTest {
    @Rule
    public TemporaryFolder emptyData = new TemporaryFolder();

    private AdServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the splash does not stop to ask for them.
        shadowOf(app).grantPermissions(MainActivity.PERMISSIONS);
        // Written with commit, so the value is on disk before the activity reads it; an accepted
        // protocol keeps the agreement dialog out of the way.
        app.getSharedPreferences("main_splash", Context.MODE_PRIVATE).edit()
                .putBoolean("user_protocol_accepted", true).commit();
    }

    @After
    public void tearDown() {
        // Every test calls start(), so the server is always set here.
        server.stop();
        System.clearProperty(AdEventTracker.BASE_URL_PROPERTY);
        // The config center and the engine are released so the next test starts them again from
        // scratch.
        ConfigCenterManager.getInstance().release();
        EngineTestSupport.reset();
    }

    /**
     * Starts the stand-in on dataDir, schedules its splash ad (sourceType 1 API, 3 self ad) at path
     * with the show rule (AdRuler.SHOW_RULE_*) and opens the splash.
     */
    private void start(File dataDir, int sourceType, String path, String rule) throws Exception {
        server = new AdServer(dataDir);
        System.setProperty(AdEventTracker.BASE_URL_PROPERTY, server.start(0));
        // Schedules live in common-conf-db. The None identity scope keeps greenDAO from handing
        // back cached entities.
        UmeBrowserDaoSession session = new UmeBrowserDaoMaster(new DaoAccessHelper(RuntimeEnvironment.getApplication(),
                "common-conf-db").getWritableDatabase()).newSession(IdentityScopeType.None);
        // Emptied first, so this is the only splash schedule the activity can find.
        session.getEAdScheduleDao().deleteAll();
        session.getEAdScheduleDao().insert(new EAdSchedule(null, 1, sourceType, server.getBaseUrl() + path,
                rule, null, null, null, 0, null, 0L));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The splash's ad area once the ad image is in it. */
    private ViewGroup shownAd() throws Exception {
        final ViewGroup ad = activity.findViewById(R.id.rl_ad);
        // The area holds two children once the ad is in: the image at 0 and the skip text at 1.
        await(() -> ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 2);
        assertTrue(ad.getChildAt(0) instanceof ImageView);
        return ad;
    }

    private Intent browserIntent() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // Going on to the browser also finishes the splash.
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void apiAdIsShownReportedAndSkipOpensTheBrowser() throws Exception {
        start(new File(AdServer.DEFAULT_DATA_DIR), 1, "/splash", "3");
        ViewGroup ad = shownAd();
        // Waits for the show report of ad 7 to reach the server.
        await(() -> server.getTrackCalls().contains("/track?aid=7&event=1"));

        ((TextView) ad.getChildAt(1)).performClick();
        // Skipping opens the browser with no page to load.
        assertEquals(null, browserIntent().getData());
    }

    @Test
    public void selfAdClickIsReportedAndOpensItsPage() throws Exception {
        start(new File(AdServer.DEFAULT_DATA_DIR), 3, "/content", "3");
        shownAd().performClick();
        assertEquals("https://example.com/ad/7", browserIntent().getDataString());
        await(() -> server.getTrackCalls().size() == 2);
        // The show report comes before the click report.
        assertTrue(server.getTrackCalls().get(0).startsWith("/api/ads/track?aid=7&type=5&atc=show&uid="));
        assertTrue(server.getTrackCalls().get(1).startsWith("/api/ads/track?aid=7&type=5&atc=click&uid="));
    }

    @Test
    public void noAdGoesOnWithTheDefaultImage() throws Exception {
        // An empty data folder leaves the server with no ad to serve.
        start(emptyData.getRoot(), 1, "/splash", "3");
        // The answer "no ad" falls back to the default image for a second, before the request's
        // own 1.5 s timeout would.
        await(this::defaultImageShown);
        // One second is enough for the default image to hand over to the browser.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        browserIntent();
        // With no ad, nothing is reported.
        assertTrue(server.getTrackCalls().isEmpty());
    }

    @Test
    public void dailyRuleShowsTheAdOnceADay() throws Exception {
        start(new File(AdServer.DEFAULT_DATA_DIR), 1, "/splash", String.valueOf(AdRuler.SHOW_RULE_DATE));
        ((TextView) shownAd().getChildAt(1)).performClick();
        // A second launch on the same day: the daily rule falls back to the default image.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(defaultImageShown());
    }

    /** The default image is up for its second, no ad request is waiting (its timeout is 1.5 s). */
    private boolean defaultImageShown() {
        return activity.findViewById(R.id.image_default).getVisibility() == View.VISIBLE
                && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                <= SystemClock.uptimeMillis() + 1000;
    }

    /** Runs the main looper, without moving its clock, until the server's answers have arrived. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The server answers on real threads, so the limit is 10 s of wall time. Only tasks
        // already due are run, so the 1.5 s timeout and the default image's second cannot fire
        // while waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("the ad server's answer did not arrive in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
