package com.ixvirex.sdk.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.NewsSdkTestSupport;
import com.ixvirex.sdk.news.http.baidu.BaiduNewsFetcher;
import com.ixvirex.sdk.news.http.qihoo.QihooNewsLoader;
import com.ixvirex.sdk.news.http.toutiao.ToutiaoNewsFetcher;
import com.ixvirex.sdk.news.model.PriorityItem;
import com.ixvirex.sdk.news.ui.activity.ChannelActivity;
import com.ixvirex.sdk.news.ui.activity.WebViewActivity;
import com.ixvirex.sdk.news.ui.adapter.NewsFragmentPagerAdapter;
import com.ixvirex.sdk.news.ui.fragment.DroiNewsFragment;
import com.ixvirex.sdk.news.ui.view.ChannelDialog;
import com.ixvirex.sdk.news.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news SDK's screens hosted as a host app embeds them, against the news stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    private NewsServer server;
    private String base;
    private ActivityController<FragmentActivity> hostController;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = new NewsServer(new File(NewsServer.DEFAULT_DATA_DIR));
        base = server.start(0);
        System.setProperty(DroiCloud.BASE_URL_PROPERTY, base);
        System.setProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY, base);
        // the sources of the neighbouring 资讯 page, which loads too
        System.setProperty(BaiduNewsFetcher.BASE_URL_PROPERTY, base);
        System.setProperty(QihooNewsLoader.BASE_URL_PROPERTY, base);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        NewsSdkTestSupport.reset();
        DroiNews.init(app, null);
        assertTrue(NewsSdkTestSupport.await(() -> DroiNews.getUIConfig() != null));
        hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = hostController.get();
    }

    @After
    public void tearDown() {
        System.clearProperty(DroiCloud.BASE_URL_PROPERTY);
        System.clearProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY);
        System.clearProperty(BaiduNewsFetcher.BASE_URL_PROPERTY);
        System.clearProperty(QihooNewsLoader.BASE_URL_PROPERTY);
        server.stop();
    }

    private DroiNewsFragment show() {
        DroiNewsFragment fragment = new DroiNewsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static List<String> tabs(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    private static List<String> titles(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(ResourceUtils.getId("tv_title"))).getText().toString());
        }
        return titles;
    }

    /** The page (a NewsHomeFragment) of the top tab titled title, made the current one. */
    private static Fragment page(DroiNewsFragment fragment, String title) {
        View root = fragment.getView();
        List<String> pages = tabs((TabLayout) root.findViewById(ResourceUtils.getId("tl_tab")));
        assertTrue(pages.toString(), pages.contains(title));
        ViewPager pager = (ViewPager) root.findViewById(ResourceUtils.getId("vp_content"));
        pager.setCurrentItem(pages.indexOf(title));
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pages.indexOf(title));
    }

    private static List<String> channelTabs(Fragment page) {
        return tabs((TabLayout) page.getView().findViewById(ResourceUtils.getId("tab")));
    }

    /** The list of the page's channel tab at index. */
    private static RecyclerView list(Fragment page, int index) {
        ViewPager pager = (ViewPager) page.getView().findViewById(ResourceUtils.getId("vp"));
        return (RecyclerView) ((NewsFragmentPagerAdapter) pager.getAdapter()).getItemAt(index).getView();
    }

    /** A slow drag of the finger up the list, as to see what is below. */
    private static void swipeUp(RecyclerView list) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int y = 550; y >= 100; y -= 50) {
            time += 100;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        time += 500; // the finger rests before it lifts: no fling
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The first channel list of the 头条 page once it shows items. */
    private RecyclerView firstList() {
        Fragment page = page(show(), "头条");
        assertEquals("[推荐, 科技]", channelTabs(page).toString());
        RecyclerView list = list(page, 0);
        // the first load only fetches the provider's token (as on the home page's news tab): a
        // swipe on the still empty list asks again
        assertTrue(NewsSdkTestSupport.await(() -> {
            if (!titles(list).isEmpty()) {
                return true;
            }
            swipeUp(list);
            return false;
        }));
        return list;
    }

    @Test
    public void fragmentShowsTheConfiguredChannelsFillsTheFirstListAndLoadsMoreAtItsEnd() {
        RecyclerView list = firstList();
        assertEquals("[City opens new riverside park, Local library extends weekend hours, Spring rail timetable published, "
                + "Farmers market returns to the square]", titles(list).toString());
        swipeUp(list);
        assertTrue(NewsSdkTestSupport.await(() -> titles(list).size() == 8));
        assertEquals("School robotics team wins regional final", titles(list).get(4));
    }

    @Test
    public void tappingAnItemOpensItsPage() {
        RecyclerView list = firstList();
        list.getChildAt(1).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "/a/hot2", started.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView webView = (WebView) page.findViewById(ResourceUtils.getId("wv_content"));
        assertEquals(base + "/a/hot2", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void channelsMovedAndDroppedInTheEditorAreSavedAndTheTabsFollow() {
        DroiNewsFragment news = show();
        Fragment page = page(news, "头条");
        page.getView().findViewById(ResourceUtils.getId("icon_category")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChannelDialog editor = (ChannelDialog) page.getChildFragmentManager().findFragmentByTag("CHANNEL");
        RecyclerView channels = (RecyclerView) editor.getView();
        // [我的频道, 推荐, 科技, 更多频道]: 科技 is held and dragged onto 推荐's place
        View recommended = channels.findViewHolderForAdapterPosition(1).itemView;
        View tech = channels.findViewHolderForAdapterPosition(2).itemView;
        float x = tech.getLeft() + tech.getWidth() / 2f;
        float y = tech.getTop() + tech.getHeight() / 2f;
        float distance = tech.getLeft() - recommended.getLeft() + 10;
        long time = SystemClock.uptimeMillis();
        channels.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        tech.performLongClick();
        for (int step = 1; step <= 5; step++) {
            time += 50;
            channels.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x - step * distance / 5, y, 0));
        }
        channels.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x - distance, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // then 推荐, now second, is tapped over to the other channels and the editor closed
        channels.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[科技]", channelTabs(page).toString());

        // the news screen opened again keeps the choice
        host.getSupportFragmentManager().beginTransaction().remove(news).commitNow();
        assertEquals("[科技]", channelTabs(page(show(), "头条")).toString());
    }

    @Test
    public void anEditorThatTheSystemRebuildsClosesItself() {
        Fragment page = page(show(), "头条");
        page.getView().findViewById(ResourceUtils.getId("icon_category")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getChildFragmentManager().findFragmentByTag("CHANNEL") != null);
        // a rotation rebuilds the screen with its fragments; the editor has lost its lists
        hostController.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> editors = new ArrayList<>();
        for (Fragment news : hostController.get().getSupportFragmentManager().getFragments()) {
            for (Fragment restored : news.getChildFragmentManager().getFragments()) {
                editors.add(restored.getChildFragmentManager().findFragmentByTag("CHANNEL"));
            }
        }
        assertTrue(editors.toString(), !editors.isEmpty() && editors.stream().allMatch(f -> f == null));
    }

    @Test
    public void theChannelScreenShowsTheChannelsItIsHandedAndReturnsTheChosenOnes() {
        ArrayList<PriorityItem> given = new ArrayList<>(Arrays.asList(new PriorityItem(1, "我的频道"),
                new PriorityItem(3, "推荐"), new PriorityItem(2, "更多频道"), new PriorityItem(4, "科技")));
        ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(host, ChannelActivity.class).putExtra("data", given)).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(ResourceUtils.getId("recyclerView"));
        assertEquals(4, list.getAdapter().getItemCount());
        screen.findViewById(ResourceUtils.getId("icon_collapse")).performClick();
        List<?> chosen = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        assertEquals(1, chosen.size());
        assertEquals("推荐", ((PriorityItem) chosen.get(0)).name);
    }
}
