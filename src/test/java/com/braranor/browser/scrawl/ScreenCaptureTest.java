package com.braranor.browser.scrawl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.NativeNewsListActivity;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sdk.news.http.toutiao.ToutiaoNewsFetcher;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The bottom bar's screen capture: capture window, the news list's answer, the doodle screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCaptureTest {
    private NewsServer server;
    /** The screen that answers the capture window; destroyed after the test so it leaves the bus. */
    private ActivityController<?> host;

    @Before
    public void setUp() throws Exception {
        server = new NewsServer(new File(NewsServer.DEFAULT_DATA_DIR));
        String base = server.start(0);
        System.setProperty(DroiCloud.BASE_URL_PROPERTY, base);
        System.setProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY, base);
        EngineTestSupport.start();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        EngineTestSupport.reset();
        BitmapCache.getInstance().clear();
        System.clearProperty(DroiCloud.BASE_URL_PROPERTY);
        System.clearProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY);
        server.stop();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens the bottom bar's menu and taps its screen capture item; returns the capture window's intent. */
    private static Intent tapScreenCapture(Activity host) {
        host.findViewById(com.braranor.sumebrowser.R.id.nav_third).performClick();
        idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(com.braranor.sumebrowser.R.id.grid_view);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // the menu's screen capture item (MenuPopManager.ITEM_TYPE_SCREEN_CAPTURE)
            if ((Integer) ReflectionHelpers.getField(adapter.getItem(i), "actionType") == 8) {
                adapter.getView(i, null, grid).performClick();
            }
        }
        idle();
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals(CaptureWindow.class.getName(), capture.getComponent().getClassName());
        return capture;
    }

    @Test
    public void captureFromTheNewsListIsDrawnOnUndoneAndSaved() throws Exception {
        ActivityController<NativeNewsListActivity> news = Robolectric.buildActivity(NativeNewsListActivity.class);
        host = news;
        NativeNewsListActivity list = news.setup().get();
        idle();
        Intent capture = tapScreenCapture(list);
        assertEquals("NativeNewsListActivity", capture.getStringExtra("fromTag"));

        // The print-screen button asks (257); the news list captures itself and answers 259.
        CaptureWindow window = Robolectric.buildActivity(CaptureWindow.class, capture).setup().get();
        idle();
        window.findViewById(com.braranor.sume.screencapture.R.id.crop_Printscreen).performClick();
        idle();
        assertTrue(window.isFinishing());
        Intent scrawl = shadowOf(window).getNextStartedActivity();
        assertEquals(ScrawlActivity.class.getName(), scrawl.getComponent().getClassName());
        Bitmap captured = BitmapCache.getInstance().bitmap;
        assertEquals(list.getResources().getDisplayMetrics().widthPixels, captured.getWidth());

        // Whole pictures open in hand mode: pick the pen, close its palette, draw, undo, draw, save.
        scrawl.putExtra("Whole", false);
        ScrawlActivity activity = Robolectric.buildActivity(ScrawlActivity.class, scrawl).setup().get();
        idle();
        ScrawlView view = activity.findViewById(com.braranor.sume.screencapture.R.id.scrawlview);
        view.measure(View.MeasureSpec.makeMeasureSpec(captured.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(captured.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, captured.getWidth(), captured.getHeight());
        int before = shot(view).getPixel(40, 40);
        stroke(view, 10, 40, 80, 40);
        assertNotEquals(before, shot(view).getPixel(40, 40));
        activity.findViewById(com.braranor.sume.screencapture.R.id.pen_undo).performClick();
        assertEquals(before, shot(view).getPixel(40, 40));
        stroke(view, 40, 10, 40, 80);

        File[] old = SavedImageHandler.SAVE_DIR.listFiles();
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity.findViewById(com.braranor.sume.screencapture.R.id.save).performClick();
        executor.runAll();
        idle();
        assertTrue(activity.isFinishing());
        File[] saved = SavedImageHandler.SAVE_DIR.listFiles();
        assertEquals((old == null ? 0 : old.length) + 1, saved.length);
        Bitmap file;
        try (FileInputStream in = new FileInputStream(saved[saved.length - 1])) {
            file = BitmapFactory.decodeStream(in);
        }
        assertNotEquals(before, file.getPixel(40, 40));
    }

    @Test
    @Config(application = UmeApplication.class)
    public void printScreenFromTheMainScreenIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<BrowserActivity> main = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")).setClass(app, BrowserActivity.class));
        host = main;
        BrowserActivity browser = main.setup().get();
        idle();
        Intent capture = tapScreenCapture(browser);

        // The print-screen button asks (257); the main screen captures itself and answers 259.
        CaptureWindow window = Robolectric.buildActivity(CaptureWindow.class, capture).setup().get();
        idle();
        window.findViewById(com.braranor.sume.screencapture.R.id.crop_Printscreen).performClick();
        idle();
        assertTrue(window.isFinishing());
        Intent scrawl = shadowOf(window).getNextStartedActivity();
        assertEquals(ScrawlActivity.class.getName(), scrawl.getComponent().getClassName());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, BitmapCache.getInstance().bitmap.getWidth());
    }
}
