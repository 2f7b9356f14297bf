package com.ixvirex.sdk.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.configs.UIBean;
import com.ixvirex.sdk.news.http.toutiao.ToutiaoNewsFetcher;
import com.ixvirex.sdk.news.utils.NewsPrefs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news SDK's entry point against the news stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DroiNewsTest {
    private NewsServer server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new NewsServer(new File(NewsServer.DEFAULT_DATA_DIR));
        base = server.start(0);
        System.setProperty(DroiCloud.BASE_URL_PROPERTY, base);
        System.setProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY, base);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        NewsSdkTestSupport.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty(DroiCloud.BASE_URL_PROPERTY);
        System.clearProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY);
        server.stop();
    }

    private String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void tokenKeptFromAnEarlierRunStillFetchesTheCategorysNews() throws Exception {
        assertEquals(true, NewsSdkTestSupport.init(app));
        assertEquals("头条", new UIBean("0", DroiNews.getUIConfig().getChannel().get("0")).getTitle());
        assertEquals("[推荐, 科技]", DroiNews.getNewsCategory("0").toString());

        // the token an earlier run got from the news api, as the SDK stores it
        String token = new JSONObject(post(base + "/auth/access/device/", "partner=stand-in-partner"))
                .getJSONObject("data").getString("access_token");
        NewsPrefs.putString("newsaccesstokentoutiao", new JSONObject().put("token", token)
                .put("expires", System.currentTimeMillis() + 3600_000L).toString());

        List<NewsBean> news = null;
        for (int i = 0; i < 10 && news == null; i++) {
            news = NewsSdkTestSupport.request("科技", "0", 1);
        }
        assertNotNull(news);
        assertEquals(3, news.size());
        assertEquals("New phone battery lasts two days", news.get(0).getTitle());
        assertEquals(base + "/a/tech1", news.get(0).getUrl());
        assertTrue(news.get(0).getNews_source().equals("today"));
    }

    @Test
    public void aStreamGroupWithoutModulesStillGivesItsPage() throws Exception {
        JSONObject viewports = new JSONObject().put("3", new JSONObject()
                .put("pagesize", new JSONObject().put("init", 4).put("pageup", 4).put("pagedown", 4))
                .put("use-streamgroup", "plain"));
        JSONObject streamGroups = new JSONObject().put("plain", new JSONObject()
                .put("category", new JSONObject().put("today", new JSONObject().put("推荐", "[\"news_hot\"]"))));

        NewsConfigs.load(viewports, streamGroups);

        assertNotNull(NewsConfigs.pages.get("3"));
        assertEquals("[\"news_hot\"]", NewsConfigs.pages.get("3").getCategory().get("today").get("推荐"));
        assertTrue(NewsConfigs.pages.get("3").getModules().isEmpty());
    }
}
