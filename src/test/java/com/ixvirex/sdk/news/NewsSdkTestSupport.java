package com.ixvirex.sdk.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixvirex.sdk.news.http.HttpResult;
import com.ixvirex.sdk.news.http.baidu.BaiduNewsFetcher;
import com.ixvirex.sdk.news.http.qihoo.QihooNewsLoader;
import com.ixvirex.sdk.news.http.tencent.TencentNewsLoader;
import com.ixvirex.sdk.news.http.toutiao.ToutiaoNewsFetcher;
import com.ixvirex.sdk.news.http.uc.UcNewsRepository;
import com.ixvirex.sdk.news.listener.OnInitResult;
import com.ixvirex.sdk.news.listener.OnRequestNewsResult;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The news SDK keeps its configuration and sources in static fields, which outlive a Robolectric
 * test (with the previous test's preferences and tokens); reset drops them, as a new process would.
 * The other helpers call the SDK and wait for its answers.
 */
public final class NewsSdkTestSupport {
    private NewsSdkTestSupport() {
    }

    /**
     * Every name listed must be a static field of its class, or getDeclaredField throws and the
     * test fails in setup.
     */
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
            // The list is cleared in place, so each class keeps the same list object.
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

    /** Idles the main looper until done holds, giving the SDK's pool threads real time; returns done's last value. */
    public static boolean await(BooleanSupplier done) {
        // At most 300 rounds of 20 ms, about 6 s. done is checked first, so a condition already
        // true returns without idling.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(20_000_000L);
            // Runs what the SDK posted to the main looper, on the test thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** DroiNews.init's outcome: true, false, or null when it did not answer in time. */
    public static Object init(Application app) {
        // A one-slot array lets the anonymous callbacks store the outcome for the lambda below;
        // null means no answer yet.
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
        // A timeout is not an error here: init[0] stays null and the caller decides.
        await(() -> init[0] != null);
        return init[0];
    }

    /** The news DroiNews.requestNewsList lists, or null when it failed or did not answer in time. */
    @SuppressWarnings("unchecked")
    public static List<NewsBean> request(String category, String page, int mode) {
        Object[] result = new Object[1];
        DroiNews.requestNewsList(category, page, mode, new OnRequestNewsResult() {
            @Override
            public void onSuccess(HttpResult httpResult, List<NewsBean> news) {
                result[0] = news;
            }

            @Override
            public void onFail(HttpResult httpResult) {
                // A failure stores the HttpResult so the wait ends at once; it is mapped to null
                // on return.
                result[0] = httpResult;
            }
        });
        await(() -> result[0] != null);
        return result[0] instanceof List ? (List<NewsBean>) result[0] : null;
    }
}
