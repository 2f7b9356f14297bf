package com.fenvezo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fenvezo.sdk.util.RemoteCoreFiles;

import adserver.AdServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's banner AdView against the ad server stand-in of stubs/adserver. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private AdServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File(AdServer.DEFAULT_DATA_DIR));
        // The SDK finds the server through this property, set to the URL start returns; tearDown
        // clears it so no later test reaches a stopped server.
        System.setProperty(RemoteCoreFiles.BASE_URL_PROPERTY, server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RemoteCoreFiles.BASE_URL_PROPERTY);
    }

    @Test
    public void bannerLoadsAndReportsItsShowAndClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity, AdSize.Banner, "banner-slot");
        adView.setListener(new Recorder());
        activity.setContentView(adView);
        // Robolectric keeps its windows' visibility GONE; the system tells a shown window's views.
        adView.dispatchWindowVisibilityChanged(View.VISIBLE);

        // The ad loads in the background; await runs the main looper until the listener has
        // recorded show.
        await(() -> events.contains("show"));
        ImageView banner = (ImageView) adView.getChildAt(0);
        assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        // The show is also reported to the server as event 1 for ad 8; the click below is event 2.
        await(() -> server.getTrackCalls().contains("/track?aid=8&event=1"));

        banner.performClick();
        // The click is recorded at once, so it is the last event without waiting.
        assertEquals("click", events.get(events.size() - 1));
        // Clicking starts the ad's page as an activity on the application.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals("https://example.com/ad/8", page.getDataString());
        await(() -> server.getTrackCalls().contains("/track?aid=8&event=2"));
        adView.destroy();
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    private void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall clock; each round moves the looper clock 500 ms and sleeps 20 ms, so
        // about 500 rounds can move it about 250 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // The message lists events and track calls, so a timeout shows how far the banner
                // got.
                fail("the banner did not get on in time: " + events + " " + server.getTrackCalls());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    /**
     * Records callbacks by name in call order; switch, video and error callbacks are ignored.
     */
    private class Recorder implements ReportListener {
        @Override public void onAdReady() { events.add("ready"); }
        @Override public void onAdShow() { events.add("show"); }
        @Override public void onAdShown() { events.add("shown"); }
        @Override public void onAdSwitch() { }
        @Override public void onAdClick() { events.add("click"); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
        @Override public void onAdFailed(String message) { events.add("failed " + message); }
        @Override public void onVideoStart() { }
        @Override public void onVideoEnd() { }
        @Override public void onError(String message) { }
    }
}
