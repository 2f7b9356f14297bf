package com.ixvirex.sdk.news;

import com.ixvirex.sdk.news.http.baidu.BaiduNewsFetcher;
import com.ixvirex.sdk.news.http.qihoo.QihooNewsLoader;
import com.ixvirex.sdk.news.http.tencent.TencentNewsLoader;
import com.ixvirex.sdk.news.http.toutiao.ToutiaoNewsFetcher;
import com.ixvirex.sdk.news.http.uc.UcNewsRepository;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The news SDK keeps its configuration and sources in static fields, which outlive a Robolectric
 * test (with the previous test's preferences and tokens); reset drops them, as a new process would.
 */
public final class NewsSdkTestSupport {
    private NewsSdkTestSupport() {
    }

    public static void reset() throws Exception {
        NewsConfigs.adConfigs.clear();
        NewsConfigs.pages.clear();
        for (String name : new String[] {"uiConfig", "toutiao", "tencent", "uc", "fenvezo", "baidu", "qihoo"}) {
            Field field = DroiNews.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (Class<?> source : new Class<?>[] {ToutiaoNewsFetcher.class, TencentNewsLoader.class, UcNewsRepository.class,
                BaiduNewsFetcher.class, QihooNewsLoader.class}) {
            Field cache = source.getDeclaredField("cachedNews");
            cache.setAccessible(true);
            ((List<?>) cache.get(null)).clear();
        }
        // The sources save their tokens with commit() from their own threads; a commit that meets
        // another one is handed to QueuedWork's thread, whose looper Robolectric quits after each
        // test while QueuedWork keeps its handler: drop it so that a live one is made.
        Field handler = Class.forName("android.app.QueuedWork").getDeclaredField("sHandler");
        handler.setAccessible(true);
        handler.set(null, null);
    }
}
