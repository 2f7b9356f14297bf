package com.ixvirex.sdk.news.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.NewsBean;
import com.ixvirex.sdk.news.NewsSdkTestSupport;
import com.ixvirex.sdk.news.http.ad.FenvezoAdFetcher;
import com.ixvirex.sdk.news.http.tencent.TencentNewsLoader;
import com.ixvirex.sdk.news.http.uc.UcNewsRepository;
import com.ixvirex.sdk.news.listener.OnInitResult;
import com.ixvirex.sdk.news.listener.OnRequestNewsResult;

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

/** The Tencent and UC news sources and the Fenvezo ads of view port "2", through DroiNews against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MoreProviderFetchersTest {
    private static final String[] PROPERTIES = {DroiCloud.BASE_URL_PROPERTY, TencentNewsLoader.BASE_URL_PROPERTY,
            UcNewsRepository.BASE_URL_PROPERTY, FenvezoAdFetcher.BASE_URL_PROPERTY};

    private NewsServer newsServer;
    private AdServer adServer;
    private String adBase;

    @Before
    public void setUp() throws Exception {
        newsServer = new NewsServer(new File(NewsServer.DEFAULT_DATA_DIR));
        String base = newsServer.start(0);
        adServer = new AdServer(new File(AdServer.DEFAULT_DATA_DIR));
        adBase = adServer.start(0);
        for (String property : PROPERTIES) {
            System.setProperty(property, property.equals(FenvezoAdFetcher.BASE_URL_PROPERTY) ? adBase : base);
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
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        newsServer.stop();
        adServer.stop();
    }

    private static void await(Object[] result) {
        for (int i = 0; i < 300 && result[0] == null; i++) {
            LockSupport.parkNanos(20_000_000L); // real time, for the SDK's pool threads
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<NewsBean> request() {
        Object[] result = new Object[1];
        DroiNews.requestNewsList("推荐", "2", 1, new OnRequestNewsResult() {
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

    private static List<NewsBean> of(String source, List<NewsBean> news) {
        List<NewsBean> picked = new ArrayList<>();
        for (NewsBean item : news == null ? new ArrayList<NewsBean>() : news) {
            if (source.equals(item.getNews_source())) {
                picked.add(item);
            }
        }
        return picked;
    }

    @Test
    public void tencentNewsAndAdsOfTheChannelComeFromTheInformationApi() {
        List<NewsBean> tencent = of("tencent", request());

        assertEquals(2, tencent.size());
        assertEquals("Lantern festival lights up the old town", tencent.get(0).getTitle());
        assertEquals("https://example.com/tencent/tc101", tencent.get(0).getUrl());
        assertEquals(0, tencent.get(0).getItem_type());
        assertEquals("Spring tea, picked this week", tencent.get(1).getTitle());
        assertEquals("https://example.com/tencent/ad/tc901", tencent.get(1).getUrl());
        assertEquals(1, tencent.get(1).getItem_type());
    }

    @Test
    public void ucNewsFollowOnceTheCloudHandedOutAToken() {
        List<NewsBean> uc = new ArrayList<>();
        for (int i = 0; i < 10 && uc.isEmpty(); i++) {
            uc = of("uc", request());
        }

        assertEquals(2, uc.size());
        assertEquals("Harbour ferry adds a late boat", uc.get(0).getTitle());
        assertEquals("https://example.com/uc/uc201", uc.get(0).getUrl());
        assertEquals("Rooftop gardens cool office blocks", uc.get(1).getTitle());
    }

    @Test
    public void fenvezoAdsLeadTheList() {
        List<NewsBean> news = request();

        assertNotNull(news);
        assertEquals("fenvezo", news.get(0).getNews_source());
        assertEquals("https://example.com/ad/8", news.get(0).getUrl());
        assertEquals(adBase + "/creatives/banner.png", news.get(0).getThumbnails().get(0));
        assertNotEquals("fenvezo", news.get(1).getNews_source());
    }
}
