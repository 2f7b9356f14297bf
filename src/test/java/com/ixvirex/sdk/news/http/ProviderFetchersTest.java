package com.ixvirex.sdk.news.http;

import static com.ixvirex.sdk.news.NewsSdkTestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.provider.Settings;

import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.NewsSdkTestSupport;
import com.ixvirex.sdk.news.http.ad.FenvezoAdFetcher;
import com.ixvirex.sdk.news.http.baidu.BaiduNewsFetcher;
import com.ixvirex.sdk.news.http.qihoo.QihooNewsLoader;
import com.ixvirex.sdk.news.http.tencent.TencentNewsLoader;
import com.ixvirex.sdk.news.http.uc.UcNewsRepository;
import com.ixvirex.sdk.news.utils.NewsPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import adserver.AdServer;
import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news sources through DroiNews against the stand-ins: page "1" of the news stand-in's
 * configuration reads Baidu on the first load and 360 on loading more, both getting their token
 * from the cloud on first use; page "2" reads Tencent and UC, led by the Fenvezo ads.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderFetchersTest {
    /**
     * Every base URL the SDK reads. setUp points each at a local server and tearDown clears them,
     * so none carries over to another test class.
     */
    private static final String[] PROPERTIES = {DroiCloud.BASE_URL_PROPERTY, BaiduNewsFetcher.BASE_URL_PROPERTY,
            QihooNewsLoader.BASE_URL_PROPERTY, TencentNewsLoader.BASE_URL_PROPERTY, UcNewsRepository.BASE_URL_PROPERTY,
            FenvezoAdFetcher.BASE_URL_PROPERTY};

    private NewsServer newsServer;
    private AdServer adServer;
    private String base;
    private String adBase;

    @Before
    public void setUp() throws Exception {
        newsServer = new NewsServer(new File(NewsServer.DEFAULT_DATA_DIR));
        // start returns the base URL that the expected item URLs below are built on.
        base = newsServer.start(0);
        adServer = new AdServer(new File(AdServer.DEFAULT_DATA_DIR));
        adBase = adServer.start(0);
        for (String property : PROPERTIES) {
            // Only the ad fetcher uses the ad server; the cloud and all news sources share the
            // news server.
            System.setProperty(property, property.equals(FenvezoAdFetcher.BASE_URL_PROPERTY) ? adBase : base);
        }
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps anything the SDK reads from it the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // reset must come before init, or init sees the previous test's sources and configuration.
        NewsSdkTestSupport.reset();
        // init returns true, false or null on timeout; comparing to true fails on both of the
        // others.
        assertEquals(true, NewsSdkTestSupport.init(app));
    }

    @After
    public void tearDown() {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        newsServer.stop();
        adServer.stop();
    }

    /**
     * The finance channel of page "1" in the given mode: the source's first try asks the cloud for
     * the token it keeps under key and lists nothing; the next one, once that token came, lists.
     */
    private static List<NewsBean> requestWithToken(int mode, String key) {
        // The first request only starts the token fetch, so it must list nothing. A list here
        // means a token was left from an earlier test.
        assertNull(request("财经", "1", mode));
        // Waits for the saved token, up to 300 × 20 ms, about 6 s, without idling the looper. On
        // timeout the second request still runs and its asserts fail.
        for (int i = 0; i < 300 && NewsPrefs.getString(key, "").isEmpty(); i++) {
            LockSupport.parkNanos(20_000_000L);
        }
        return request("财经", "1", mode);
    }

    private static List<String> titles(List<NewsBean> news) {
        List<String> titles = new ArrayList<>();
        for (NewsBean item : news) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static List<NewsBean> of(String source, List<NewsBean> news) {
        List<NewsBean> picked = new ArrayList<>();
        // A null list, from a failed or timed-out request, counts as no items of the source.
        for (NewsBean item : news == null ? new ArrayList<NewsBean>() : news) {
            if (source.equals(item.getNews_source())) {
                picked.add(item);
            }
        }
        return picked;
    }

    @Test
    public void firstLoadListsTheNewestItemsOfTheBaiduChannel() {
        // Mode 1 is the first load; mode 2, used below, is loading more.
        List<NewsBean> news = requestWithToken(1, "newsaccesstokenbaidu");
        assertEquals("[Central bank keeps rates unchanged, Small firms get easier loans, "
                + "Shipping costs fall for a third month, Savings rate rises among young workers]", titles(news).toString());
        assertEquals(base + "/baidu/a/bd-fin1", news.get(0).getUrl());
        assertEquals("baidu", news.get(0).getNews_source());
    }

    @Test
    public void loadingMoreLists360sItemsOfTheChannel() {
        List<NewsBean> news = requestWithToken(2, "newsaccesstoken360");
        assertEquals("[Stock exchange lists five new companies, Housing loans get cheaper this spring, "
                + "Card payments overtake cash in shops, Pension fund reports a good year]", titles(news).toString());
        assertEquals(base + "/qihoo/a/qh-fin1", news.get(0).getUrl());
        assertEquals("Money Times", news.get(0).getSource_name());
    }

    @Test
    public void tencentNewsAndAdsOfTheChannelComeFromTheInformationApi() {
        List<NewsBean> tencent = of("tencent", request("推荐", "2", 1));

        assertEquals(2, tencent.size());
        assertEquals("Lantern festival lights up the old town", tencent.get(0).getTitle());
        assertEquals("https://example.com/tencent/tc101", tencent.get(0).getUrl());
        assertEquals(0, tencent.get(0).getItem_type());
        assertEquals("Spring tea, picked this week", tencent.get(1).getTitle());
        assertEquals("https://example.com/tencent/ad/tc901", tencent.get(1).getUrl());
        // Both items come from one answer: the one with the ad URL has item_type 1, the news item
        // keeps 0.
        assertEquals(1, tencent.get(1).getItem_type());
    }

    @Test
    public void ucNewsFollowOnceTheCloudHandedOutAToken() {
        List<NewsBean> uc = new ArrayList<>();
        // The source lists nothing until its token has come. Up to 10 requests are made, each
        // waiting up to about 6 s.
        for (int i = 0; i < 10 && uc.isEmpty(); i++) {
            uc = of("uc", request("推荐", "2", 1));
        }

        assertEquals(2, uc.size());
        assertEquals("Harbour ferry adds a late boat", uc.get(0).getTitle());
        assertEquals("https://example.com/uc/uc201", uc.get(0).getUrl());
        assertEquals("Rooftop gardens cool office blocks", uc.get(1).getTitle());
    }

    @Test
    public void fenvezoAdsLeadTheList() {
        List<NewsBean> news = request("推荐", "2", 1);

        assertNotNull(news);
        assertEquals("fenvezo", news.get(0).getNews_source());
        assertEquals("https://example.com/ad/8", news.get(0).getUrl());
        // The creative image is served from the ad server's base, while the click URL is absolute.
        assertEquals(adBase + "/creatives/banner.png", news.get(0).getThumbnails().get(0));
        assertNotEquals("fenvezo", news.get(1).getNews_source());
    }
}
