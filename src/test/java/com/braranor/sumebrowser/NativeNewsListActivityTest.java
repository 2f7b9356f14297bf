package com.braranor.sumebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.braranor.sumebrowser.core.EngineTestSupport;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.NewsSdkTestSupport;
import com.ixvirex.sdk.news.http.toutiao.ToutiaoNewsFetcher;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

/** The news list screen against the news stand-in, and the detail page an item opens. */
@RunWith(RobolectricTestRunner.class)
public class NativeNewsListActivityTest {
    private NewsServer server;
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new NewsServer(new File(NewsServer.DEFAULT_DATA_DIR));
        base = server.start(0);
        System.setProperty(DroiCloud.BASE_URL_PROPERTY, base);
        System.setProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY, base);
        NewsSdkTestSupport.reset();
        activity = EngineTestSupport.start();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
        System.clearProperty(DroiCloud.BASE_URL_PROPERTY);
        System.clearProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY);
        server.stop();
    }

    private static View firstItem(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.news_list_item_content) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void itemOfTheListOpensTheDetailPageWithItsArticle() {
        NativeNewsListActivity list = Robolectric.buildActivity(NativeNewsListActivity.class).setup().get();
        RecyclerView news = list.findViewById(R.id.recycler_news_view);
        // the first load only fetches the provider token; the bottom bar's refresh asks again
        for (int i = 0; i < 300 && firstItem(news) == null; i++) {
            LockSupport.parkNanos(20_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
            if (i % 10 == 9) {
                // ButterKnife's click debouncer re-enables itself through a post an earlier test may never run.
                ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
                list.findViewById(R.id.nav_second).performClick();
            }
        }
        View item = firstItem(news);
        assertEquals("City opens new riverside park",
                ((TextView) item.findViewById(R.id.news_list_item_summary)).getText().toString());

        View content = item.findViewById(R.id.news_list_item_content);
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(BrowserDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "/a/hot1", started.getStringExtra("url"));

        BrowserDetailActivity detail = Robolectric.buildActivity(BrowserDetailActivity.class, started).setup().get();
        WebView page = EngineTestSupport.webView(detail.findViewById(R.id.kwebview));
        assertTrue(page != null);
        assertEquals(base + "/a/hot1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backOnTheDetailPageGoesBackInItsWebView() {
        Intent open = new Intent(activity, BrowserDetailActivity.class).putExtra("url", base + "/a/hot1");
        BrowserDetailActivity detail = Robolectric.buildActivity(BrowserDetailActivity.class, open).setup().get();
        WebView page = EngineTestSupport.webView(detail.findViewById(R.id.kwebview));
        shadowOf(page).pushEntryToHistory(base + "/a/hot1");
        shadowOf(page).pushEntryToHistory(base + "/a/hot2");
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        detail.findViewById(R.id.nav_first).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(detail.isFinishing());
    }
}
