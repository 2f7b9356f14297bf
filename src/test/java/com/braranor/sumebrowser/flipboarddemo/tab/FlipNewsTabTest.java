package com.braranor.sumebrowser.flipboarddemo.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.braranor.HomeDataManager;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.flipboarddemo.activity.BaseActivity;
import com.braranor.sumebrowser.flipboarddemo.adapter.HomePageAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The flip news tab paging through the home feed of the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlipNewsTabTest {
    private AppServer server;
    private LiaoduoFlipNewsView flip;
    private int initsPosted;

    @Subscribe
    public void onEvent(BusEventData data) {
        if (data.getCode() == 58 && "init".equals(data.getObject())) {
            initsPosted++;
        }
    }

    private static void drop(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0, new File(AppServer.DEFAULT_DATA_DIR));
        server.start();
        EngineTestSupport.pointRequestsAt(server.baseUrl());
        drop(HomeDataManager.class, "sInstance");
    }

    @After
    public void tearDown() throws Exception {
        drop(HomeDataManager.class, "sInstance");
        EngineTestSupport.pointRequestsAt(null);
        server.stop();
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(20_000_000L); // real time, for the loader threads
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void flipTo(int position) {
        flip.recyclerView.smoothScrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void pagesThroughTheFeedAndLoadsOlderPagesAtTheEnd() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        EventBus.getInstance().register(this);
        MainNewsTab tab = new MainNewsTab();
        activity.setContentView(tab.getView(activity, true));
        flip = (LiaoduoFlipNewsView) tab.getPage();
        try {
            RecyclerView list = flip.recyclerView;
            HomePageAdapter adapter = (HomePageAdapter) list.getAdapter();
            // the first load posts "init" with the pages and again with their counts; each rebuilds the list
            await(() -> initsPosted == 2);
            int pages = adapter.getDataSize();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
            assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());

            flipTo(1);
            assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());

            // the loading page after the last one asks for the older pages
            flipTo(adapter.getItemCount() - 1);
            await(() -> adapter.getDataSize() > pages);
            assertEquals(HomeDataManager.getInstance(activity).getHomePageDataList().size(), adapter.getDataSize());
        } finally {
            EventBus.getInstance().unregister(this);
            tab.release();
        }
    }
}
