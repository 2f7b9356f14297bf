package com.ixvirex.sdk.news.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.NewsSdkTestSupport;
import com.ixvirex.sdk.news.http.baidu.BaiduNewsFetcher;
import com.ixvirex.sdk.news.http.qihoo.QihooNewsLoader;
import com.ixvirex.sdk.news.listener.OnInitResult;
import com.ixvirex.sdk.news.listener.OnRequestNewsResult;
import com.ixvirex.sdk.news.utils.NewsPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Page "1" of the news stand-in's configuration reads Baidu on the first load and 360 on loading
 * more; both get their token from the cloud on first use.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderFetchersTest {
    private NewsServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new NewsServer(new File(NewsServer.DEFAULT_DATA_DIR));
        base = server.start(0);
        for (String property : new String[] {DroiCloud.BASE_URL_PROPERTY, BaiduNewsFetcher.BASE_URL_PROPERTY,
                QihooNewsLoader.BASE_URL_PROPERTY}) {
            System.setProperty(property, base);
        }
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        NewsSdkTestSupport.reset();
        Object[] init = new Object[1];
        DroiNews.init(app, new OnInitResult() {
            @Override
            public void onSuccess() {
                init[0] = true;
            }

            @Override
            public void onFail() {
                init[0] = false;
            }
        });
        await(init);
        assertEquals(true, init[0]);
    }

    @After
    public void tearDown() {
        for (String property : new String[] {DroiCloud.BASE_URL_PROPERTY, BaiduNewsFetcher.BASE_URL_PROPERTY,
                QihooNewsLoader.BASE_URL_PROPERTY}) {
            System.clearProperty(property);
        }
        server.stop();
    }

    private static void await(Object[] result) {
        for (int i = 0; i < 300 && result[0] == null; i++) {
            LockSupport.parkNanos(20_000_000L); // real time, for the SDK's pool threads
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<NewsBean> request(String category, int mode) {
        Object[] result = new Object[1];
        DroiNews.requestNewsList(category, "1", mode, new OnRequestNewsResult() {
            @Override
            public void onSuccess(HttpResult httpResult, List<NewsBean> news) {
                result[0] = news;
            }

            @Override
            public void onFail(HttpResult httpResult) {
                result[0] = httpResult;
            }
        });
        await(result);
        return result[0] instanceof List ? (List<NewsBean>) result[0] : null;
    }

    /** The source's first try asks the cloud for a token and lists nothing; waits for that token. */
    private static void awaitToken(String key) {
        Object[] token = new Object[1];
        for (int i = 0; i < 300 && token[0] == null; i++) {
            LockSupport.parkNanos(20_000_000L);
            token[0] = NewsPrefs.getString(key, "").isEmpty() ? null : key;
        }
    }

    private static List<String> titles(List<NewsBean> news) {
        List<String> titles = new ArrayList<>();
        for (NewsBean item : news) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void firstLoadListsTheNewestItemsOfTheBaiduChannel() {
        assertNull(request("财经", 1));
        awaitToken("newsaccesstokenbaidu");

        List<NewsBean> news = request("财经", 1);
        assertEquals("[Central bank keeps rates unchanged, Small firms get easier loans, "
                + "Shipping costs fall for a third month, Savings rate rises among young workers]", titles(news).toString());
        assertEquals(base + "/baidu/a/bd-fin1", news.get(0).getUrl());
        assertEquals("baidu", news.get(0).getNews_source());
    }

    @Test
    public void loadingMoreLists360sItemsOfTheChannel() {
        assertNull(request("财经", 2));
        awaitToken("newsaccesstoken360");

        List<NewsBean> news = request("财经", 2);
        assertEquals("[Stock exchange lists five new companies, Housing loans get cheaper this spring, "
                + "Card payments overtake cash in shops, Pension fund reports a good year]", titles(news).toString());
        assertEquals(base + "/qihoo/a/qh-fin1", news.get(0).getUrl());
        assertEquals("Money Times", news.get(0).getSource_name());
    }
}
