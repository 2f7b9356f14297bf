package com.braranor.sumebrowser.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.homeview.weather.WeatherCacheRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A locating session through the Baidu stand-in: each start first reports "failed", then the fix
 * the device gives, after which the session is released; without a fix the 7 s time-out releases
 * it and only the failure stays reported.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationControllerTest {
    /**
     * Tokens of every weather record posted with code 25, in posting order.
     */
    private final List<String> tokens = new ArrayList<>();
    private final Object subscriber = new Object() {
        @com.squareup.otto.Subscribe
        public void onAccept(BusEventData data) {
            // The cast to WeatherCacheRecord is made only for code 25; other events are ignored.
            if (data.getCode() == 25) {
                tokens.add(((WeatherCacheRecord) data.getObject()).getToken());
            }
        }
    };

    @Before
    public void setUp() {
        EventBus.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(subscriber);
        // Clears the static location so the next test starts without one.
        LocationClient.setLocation(null);
    }

    @Test
    public void aFixIsReportedAndEndsTheSession() {
        BDLocation fix = new BDLocation();
        fix.setLocType(161);
        fix.setCity("Hangzhou");
        fix.setCityCode("179");
        // Set before startLocating so the client has this location to report.
        LocationClient.setLocation(fix);
        LocationController controller = new LocationController(RuntimeEnvironment.getApplication());
        controller.startLocating();
        ShadowLooper.idleMainLooper();
        // The failure "0" comes first on start, then "1" for the location; a null client means the
        // session was released.
        assertEquals(List.of("0", "1"), tokens);
        assertNull(controller.client);
    }

    @Test
    public void withoutAFixTheTimeOutEndsTheSession() {
        LocationController controller = new LocationController(RuntimeEnvironment.getApplication());
        controller.startLocating();
        // After 6 s, before the 7 s time-out, the session is still held and only the failure was
        // reported.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(List.of("0"), tokens);
        assertNotNull(controller.client);
        // The seventh second releases the session without a further report.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(controller.client);
        assertEquals(List.of("0"), tokens);
    }
}
