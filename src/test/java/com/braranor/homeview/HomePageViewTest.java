package com.braranor.homeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.DisplayUtils;
import com.braranor.commontools.util.HashUtils;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.DaoAccessHelper;
import com.braranor.configcenter.dao.ETodayRecommend;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.configcenter.dao.UmeBrowserDaoMaster;
import com.braranor.homeview.magicindicator.MagicIndicator;
import com.braranor.homeview.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.braranor.homeview.tab.RewardTabView;
import com.braranor.homeview.ui.ScrollLayout;
import com.braranor.homeview.ui.autoswitchtext.VerticalTextView;
import com.braranor.homeview.view.TopSitesView;
import com.braranor.homeview.weather.MojiWeatherSource;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.androidwebview.WebViewProviderImpl;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.location.LocationReporter;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageViewTest {
    private Activity activity;
    private HomePageViewManager home;

    @Before
    public void setUp() {
        activity = EngineTestSupport.start();
        ConfigCenterManager.getInstance().init(activity);
        // two content tabs, so the strip has a second page to select
        PreferenceUtils.put(activity, "bottombarTabs", "[{\"name\":\"News\",\"url\":\"https://news.example\"},"
                + "{\"name\":\"Video\",\"url\":\"https://video.example\"}]");
        home = new HomePageViewManager(activity);
    }

    @After
    public void tearDown() throws InterruptedException {
        // the top sites load on a pool thread, which must not find the database closed
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ExecutorManager.ThreadPool.class, "executor");
        EngineTestSupport.await(() -> pool == null || pool.getActiveCount() == 0);
        home.onDestroy();
        ConfigCenterManager.getInstance().release();
        EngineTestSupport.reset();
    }

    /** The grid fills in from a pool thread; waits until it shows at least {@code count} cells. */
    private ScrollLayout grid(View root, int count) {
        ScrollLayout grid = root.findViewById(R.id.scroll_layout);
        for (int i = 0; i < 500 && grid.getChildCount() < count; i++) {
            LockSupport.parkNanos(20_000_000L); // real time, for the pool thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    /** A controller that records the URLs the home page navigates to. */
    private static TabActionListener recorder(String[] opened) {
        return new TabActionListener() {
            public void onOpenUrl(String channel, String tabName, boolean isChanged) { }
            public void onOpenChannel(String channel, boolean isChanged) { }
            public void onNavigate(String url) { opened[0] = url; }
            public void onRefresh() { }
        };
    }

    private List<ETopSite> defaultSites() {
        return ConfigCenterManager.getInstance().getConfigItemHandler().getTopSites(activity);
    }

    @Test
    public void nightThemeDarkensPageAndDayThemeRestoresIt() {
        View root = home.getRootView();
        // applied before the top sites finish loading, as at start-up
        TextView city = root.findViewById(R.id.weather_condition_info);
        home.applyTheme(true, true, true, null, null);
        assertEquals(ContextCompat.getColor(activity, R.color.black_172027),
                ((ColorDrawable) root.getBackground()).getColor());
        // the weather header's text reads on the dark header
        assertEquals(ContextCompat.getColor(activity, R.color._ffffff), city.getCurrentTextColor());
        home.applyTheme(false, true, true, null, null);
        assertEquals(ContextCompat.getColor(activity, R.color.white_ffffff),
                ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(activity, R.color._595959), city.getCurrentTextColor());
    }

    @Test
    public void clickingATabTitleSelectsItsPage() {
        MagicIndicator strip = home.mTabManager.getMagicIndicator();
        ViewPager pager = home.mTabManager.getViewPager();
        assertTrue(pager.getAdapter().getCount() > 1);
        ViewGroup titles = ((CommonNavigator) strip.getChildAt(0)).getTitleContainer();
        ((ViewGroup) titles.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, home.getCurrentTabIndex());
    }

    @Test
    public void pausingTheHostLeavesWebTabsAloneAndResumingRefreshesThem() {
        KWebView page = showCurrentWebTab();
        // as for the "我的" tab, whose page is refreshed by script when the host comes back
        page.setNeedJSRefresh(true);
        WebView view = ((WebViewProviderImpl) page.getWebViewProvider()).getCurrentWebView();
        String loaded = shadowOf(view).getLastLoadedUrl();
        home.onPause();
        assertEquals(loaded, shadowOf(view).getLastLoadedUrl());
        home.onResume();
        assertEquals("javascript:onRefreshPage( )", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void refreshingTheCurrentTabReloadsItsHomePage() {
        KWebView page = showCurrentWebTab();
        WebView view = ((WebViewProviderImpl) page.getWebViewProvider()).getCurrentWebView();
        home.refreshCurrentTab();
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    /** Shows the home page and returns the web page of its current tab, a web tab. */
    private KWebView showCurrentWebTab() {
        activity.setContentView(home.getRootView());
        shadowOf(Looper.getMainLooper()).idle();
        RewardTabView tab = (RewardTabView) home.mTabManager.getCurrentTab().getPage();
        return ReflectionHelpers.getField(tab, "webView");
    }

    @Test
    public void gridShowsDefaultTopSitesAndClickNavigatesThroughController() {
        List<ETopSite> sites = defaultSites();
        String[] opened = new String[1];
        home.getTopSitesView().setController(recorder(opened));
        ScrollLayout grid = grid(home.getRootView(), sites.size() + 1);
        // every default site plus the trailing "more" cell
        assertEquals(sites.size() + 1, grid.getChildCount());
        assertEquals(sites.get(0).getName(), ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        grid.getChildAt(0).performClick();
        assertEquals(sites.get(0).getLink(), opened[0]);
    }

    @Test
    public void postedTopSiteIsStoredAndShownBeforeMore() {
        int before = defaultSites().size() + 1;
        ScrollLayout grid = grid(home.getRootView(), before);
        TopSitesView.postTopSite("https://example.org/", "Example", null);
        assertEquals(before + 1, grid.getChildCount());
        assertEquals("Example", ((TextView) grid.getChildAt(before - 1).findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(ConfigCenterManager.getInstance().getConfigItemHandler()
                .findSiteByLinkOrName(HashUtils.md5("https://example.org/"), "Example"));
    }

    @Test
    public void editModeDeleteRemovesAUserSite() {
        FrameLayout parent = new FrameLayout(activity);
        home.setTopSitesParent(parent);
        int before = defaultSites().size() + 1;
        ScrollLayout grid = grid(home.getRootView(), before);
        TopSitesView.postTopSite("https://example.org/", "Example", null);
        grid.getChildAt(0).performLongClick();
        assertTrue(home.isTopSitesVisible());
        ScrollLayout editGrid = parent.findViewById(R.id.container);
        View badge = editGrid.getChildAt(before - 1).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        parent.findViewById(R.id.ll_bottom).performClick();
        assertEquals(before, grid.getChildCount());
        assertEquals(0, parent.getChildCount());
        assertNull(ConfigCenterManager.getInstance().getConfigItemHandler()
                .findSiteByLinkOrName(HashUtils.md5("https://example.org/"), "Example"));
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** The URL the app last asked the browser to open. */
    private String lastOpened() {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void editModeDragMovesASiteAndStoresTheNewOrder() {
        FrameLayout parent = new FrameLayout(activity);
        home.setTopSitesParent(parent);
        List<ETopSite> sites = defaultSites();
        ScrollLayout grid = grid(home.getRootView(), sites.size() + 1);
        grid.getChildAt(0).performLongClick();
        parent.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1200, 2000);
        ScrollLayout editGrid = parent.findViewById(R.id.container);
        // pick up the first site and drop it one cell to the right
        editGrid.getChildAt(0).performLongClick();
        editGrid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        editGrid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 + 1200 / 6, 50));
        editGrid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100 + 1200 / 6, 50));
        parent.findViewById(R.id.ll_bottom).performClick();
        List<ETopSite> stored = defaultSites();
        assertEquals(sites.get(1).getName(), stored.get(0).getName());
        assertEquals(sites.get(0).getName(), stored.get(1).getName());
        assertEquals(sites.get(0).getName(), ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void todayRecommendTickerRotatesAndOpensTheShownItem() {
        grid(home.getRootView(), defaultSites().size() + 1);
        long end = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
        new UmeBrowserDaoMaster(new DaoAccessHelper(activity, "common-conf-db").getWritableDatabase()).newSession()
                .getETodayRecommendDao().insertInTx(new ETodayRecommend(null, "First", "https://one.example/", end),
                        new ETodayRecommend(null, "Second", "https://two.example/", end));
        home.getTopSitesView().reloadData();
        View root = home.getRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_recommend).getVisibility());
        VerticalTextView ticker = root.findViewById(R.id.vertical_text);
        assertEquals("First", ((TextView) ticker.getCurrentView()).getText().toString());
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals("Second", ((TextView) ticker.getCurrentView()).getText().toString());
        ticker.performClick();
        assertEquals("https://two.example/", lastOpened());
    }

    @Test
    public void governmentSiteRowShowsConfiguredSitesAndOpensThem() {
        ThemeManager.getInstance(activity).setGovernmentSiteToggle(true);
        grid(home.getRootView(), defaultSites().size() + 1);
        ViewGroup row = home.getRootView().findViewById(R.id.layout_center_web);
        String[] names = activity.getResources().getStringArray(R.array.government_site_name);
        String[] urls = activity.getResources().getStringArray(R.array.government_site_url);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(urls.length, row.getChildCount());
        TextView first = row.getChildAt(0).findViewById(R.id.txt_center_web);
        assertEquals(names[0], first.getText().toString());
        first.performClick();
        assertEquals(urls[0], lastOpened());
    }

    @Test
    public void draggingTheTopSitesUpSlidesTheNewsOverTheHeader() {
        View root = home.getRootView();
        ViewGroup still = root.findViewById(R.id.page_home_still_container_view);
        View news = root.findViewById(R.id.page_home_news_flow_container_view);
        float expanded = news.getTranslationY();
        assertFalse(home.isAtTop());
        still.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 900));
        still.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 880));
        still.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 720));
        still.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 720));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(home.isAtTop());
        float collapsed = activity.getResources().getDimension(R.dimen.search_show_bg_height);
        assertEquals(collapsed, news.getTranslationY(), 0.5f);
        // the top sites move up with the news
        assertEquals(collapsed - expanded, root.findViewById(R.id.page_home_still_container_view).getTranslationY(), 0.5f);
    }

    @Test
    public void pullPastTheDropRefreshesAndShowsTheUpdateNotice() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        PullRefreshController pull = new PullRefreshController();
        pull.attach(parent, new FrameLayout(activity));
        pull.setCanGoHome(false);
        // a drag as the news list reports it: start, pull well past the drop, release
        pull.setRefreshing(true);
        pull.onPullHeight(null, DisplayUtils.dip2px(activity, 160));
        assertTrue(pull.isDoRefresh());
        assertTrue(parent.findViewById(R.id.pull_with_drop_view).isShown());
        pull.setRefreshing(false);
        pull.sendHeightMessage();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, parent.findViewById(R.id.news_refresh_notice_view).getVisibility());
        // the list has loaded five new items
        pull.sendStateMessage(5, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, parent.findViewById(R.id.news_done_notice_view).getVisibility());
        assertEquals(activity.getString(R.string.update_notes) + 5 + activity.getString(R.string.update_note_account),
                ((TextView) parent.findViewById(R.id.txt_refresh_finish)).getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, parent.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void locationFixShowsNearestCitysWeatherAndTapOpensItsPage() throws Exception {
        WeatherServer weather = new WeatherServer(new File(WeatherServer.DEFAULT_DATA_FILE));
        String base = weather.start(0);
        System.setProperty(MojiWeatherSource.BASE_URL_PROPERTY, base);
        try {
            String[] opened = new String[1];
            home.setNewsCallback(recorder(opened));
            // a fix near Shanghai, as the location SDK reports it
            BDLocation fix = new BDLocation();
            fix.setLocType(161); // a network fix
            fix.setLatitude(31.2);
            fix.setLongitude(121.5);
            fix.setCityCode("289");
            new LocationReporter(null, activity).onReceiveLocation(fix);
            View root = home.getRootView();
            TextView city = root.findViewById(R.id.weather_condition_info);
            for (int i = 0; i < 250 && !"上海".contentEquals(city.getText()); i++) {
                LockSupport.parkNanos(20_000_000L); // real time, for the fetch thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("上海", city.getText().toString());
            assertEquals("29", ((TextView) root.findViewById(R.id.weather_condition_tempture)).getText().toString());
            assertEquals("多云", ((TextView) root.findViewById(R.id.weather_info)).getText().toString());
            assertEquals("轻度污染", ((TextView) root.findViewById(R.id.weather_condition_aqiTip)).getText().toString());
            Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.setBoolean(null, true);
            root.findViewById(R.id.layout_weather_info).performClick();
            assertEquals(base + "/city?cityId=101020100", opened[0]);
        } finally {
            System.clearProperty(MojiWeatherSource.BASE_URL_PROPERTY);
            weather.stop();
        }
    }

    @Test
    public void nightModeToggleFlipsThemeAndSettingsAndTellsTheScreens() {
        List<Integer> codes = new ArrayList<>();
        Object screen = new Object() {
            @com.squareup.otto.Subscribe
            public void onAccept(BusEventData data) {
                codes.add(data.getCode());
            }
        };
        EventBus.getInstance().register(screen);
        try {
            NightModeToggler.toggleNightMode(activity);
            assertTrue(ThemeManager.getInstance(activity).isNightMode());
            assertTrue(WebEngine.getInstance().getSettingsModel().isNightMode());
            assertTrue(codes.contains(24));
            NightModeToggler.toggleNightMode(activity);
            assertFalse(ThemeManager.getInstance(activity).isNightMode());
            assertFalse(WebEngine.getInstance().getSettingsModel().isNightMode());
        } finally {
            EventBus.getInstance().unregister(screen);
        }
    }
}
