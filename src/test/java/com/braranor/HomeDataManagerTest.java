package com.braranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home feed against the app server stand-in's home paths. */
@RunWith(RobolectricTestRunner.class)
public class HomeDataManagerTest {
    private AppServer server;
    private String base;
    private Application app;

    private static void drop(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Started before pointRequestsAt, so base is the running server's address.
        server = new AppServer(0, new File(AppServer.DEFAULT_DATA_DIR));
        server.start();
        base = server.baseUrl();
        // Every request the code under test makes goes to this test's server.
        EngineTestSupport.pointRequestsAt(base);
        // both keep the previous test's state otherwise
        drop(HomeDataManager.class, "sInstance");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Dropped again so the next test, in this class or another, builds its own instance.
        drop(HomeDataManager.class, "sInstance");
        // Reverses setUp's pointRequestsAt(base).
        EngineTestSupport.pointRequestsAt(null);
        server.stop();
    }

    private static void await(BooleanSupplier done) {
        // Up to 750 rounds of 20 ms, about 15 s, before the final assertion fails.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(20_000_000L); // real time, for the loader threads
            // Each round also runs the main looper, so callbacks queued on the main thread can
            // run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void initialLoadBuildsPagesAndOlderLoadAppendsTheRest() {
        HomeDataManager home = HomeDataManager.getInstance(app);
        Object[] first = new Object[1];
        // A failed load stores "failed" instead of a list, so await still ends and the cast below
        // fails for it.
        home.loadInitialData((success, resources, pageStyles) -> first[0] = success ? resources : "failed");
        await(() -> first[0] != null);
        @SuppressWarnings("unchecked")
        List<HomeResource> resources = (List<HomeResource>) first[0];
        assertEquals(AppServer.HOME_PAGE_SIZE, resources.size());
        assertEquals("Lantern festival lights up the old town", resources.get(0).getTitle());
        assertEquals(base + "a/home1", resources.get(0).getUrl());
        // the items' counts follow (home/counts.txt)
        await(() -> resources.get(0).getComment_count() == 12);
        assertEquals(4, resources.get(0).getShare_count());
        int pages = home.getHomePageDataList().size();
        assertTrue(pages > 0);

        Object[] older = new Object[1];
        home.loadOlderData((success, more, pageStyles) -> older[0] = success ? more : "failed");
        await(() -> older[0] != null);
        @SuppressWarnings("unchecked")
        List<HomeResource> more = (List<HomeResource>) older[0];
        // The server holds 13 home items; the first page took HOME_PAGE_SIZE, and the rest come
        // here.
        assertEquals(13 - AppServer.HOME_PAGE_SIZE, more.size());
        assertEquals("Spring concert in the park", more.get(0).getTitle());
        // The older items add pages to the ones the initial load built.
        assertTrue(home.getHomePageDataList().size() > pages);
    }
}
