package com.braranor.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.homeview.tab.NativeNewsViewProxy;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.NewsSdkTestSupport;
import com.ixvirex.sdk.news.http.toutiao.ToutiaoNewsFetcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page's native news tab (a ume://newsflow content tab) against the news stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private NewsServer server;
    private String base;
    private File hotNews;
    private Activity activity;
    private HomePageViewManager home;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("newsserver-data");
        new File(data, "toutiao").mkdir();
        for (String name : new String[] {"config.json", "toutiao/news_hot.txt", "toutiao/news_tech.txt"}) {
            Files.copy(new File(NewsServer.DEFAULT_DATA_DIR, name).toPath(), new File(data, name).toPath());
        }
        hotNews = new File(data, "toutiao/news_hot.txt");
        server = new NewsServer(data);
        base = server.start(0);
        System.setProperty(DroiCloud.BASE_URL_PROPERTY, base);
        System.setProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY, base);
        NewsSdkTestSupport.reset();
        activity = EngineTestSupport.start();
        // a device has an Android id; the news api's requests carry it
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ConfigCenterManager.getInstance().init(activity);
        PreferenceUtils.put(activity, "bottombarTabs", "[{\"name\":\"头条\",\"url\":\"ume://newsflow\"}]");
        home = new HomePageViewManager(activity);
    }

    @After
    public void tearDown() {
        home.onDestroy();
        ConfigCenterManager.getInstance().release();
        EngineTestSupport.reset();
        System.clearProperty(DroiCloud.BASE_URL_PROPERTY);
        System.clearProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY);
        server.stop();
    }

    /** Idles the main looper until done holds, giving the SDK's pool threads real time. */
    private static void await(BooleanSupplier done, Runnable retry) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(20_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
            // a retry right after the looper delivered the result would clear what it showed
            if (retry != null && i % 10 == 9 && !done.getAsBoolean()) {
                retry.run();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.news_list_item_summary);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void newsTabListsRefreshesLoadsMoreAndOpensAnItem() throws Exception {
        String[] opened = new String[1];
        home.setNewsCallback(new TabActionListener() {
            public void onOpenUrl(String url, String title, boolean isChanged) { opened[0] = url; }
            public void onOpenChannel(String url, boolean isChanged) { opened[0] = url; }
            public void onNavigate(String url) { }
            public void onRefresh() { }
        });
        activity.setContentView(home.getRootView());
        shadowOf(Looper.getMainLooper()).idle();
        NativeNewsViewProxy tab = (NativeNewsViewProxy) home.mTabManager.getCurrentTab().getPage();
        // the first load only fetches the provider token; the tab is refreshed until items come
        await(() -> "推荐".equals(tab.getCurrentCategory()), null);
        RecyclerView[] shown = new RecyclerView[1];
        await(() -> {
            shown[0] = home.getRootView().findViewById(R.id.recycler_news_view);
            return shown[0] != null && !titles(shown[0]).isEmpty();
        }, tab::refresh);
        RecyclerView list = shown[0];
        assertEquals("City opens new riverside park", titles(list).get(0));
        assertEquals(NewsServer.PAGE_SIZE, titles(list).size());

        tab.onLoadMore("推荐");
        await(() -> titles(list).size() == 2 * NewsServer.PAGE_SIZE, null);
        assertEquals("School robotics team wins regional final", titles(list).get(NewsServer.PAGE_SIZE));

        Files.write(hotNews.toPath(), "1765700000\thot0\tBridge reopens after repairs\tTraffic flows again on the old bridge.\tCity Daily\n"
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        tab.refresh();
        await(() -> titles(list).size() == 1, null);
        assertEquals("Bridge reopens after repairs", titles(list).get(0));

        View item = list.getChildAt(0).findViewById(R.id.news_list_item_content);
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(base + "/a/hot0", opened[0]);
    }
}
