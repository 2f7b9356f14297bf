package com.braranor.browser.scrawl;

import static org.junit.Assert.assertArrayEquals;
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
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
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The bottom bar's screen capture: capture window, the news list's answer, the doodle screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCaptureTest {
    private NewsServer server;
    /** Every screen the test opened; destroyed after the test so none stays on the bus. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new NewsServer(new File(NewsServer.DEFAULT_DATA_DIR));
        String base = server.start(0);
        // Both news clients point at the same local server.
        System.setProperty(DroiCloud.BASE_URL_PROPERTY, base);
        System.setProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY, base);
        EngineTestSupport.start();
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the engine is reset and the server stopped.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        EngineTestSupport.reset();
        // The captured bitmap is shared and static; clearing it keeps one test's capture out of
        // the next.
        BitmapCache.getInstance().clear();
        System.clearProperty(DroiCloud.BASE_URL_PROPERTY);
        System.clearProperty(ToutiaoNewsFetcher.BASE_URL_PROPERTY);
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        // Recorded so tearDown destroys it.
        screens.add(screen);
        T activity = screen.setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // A down, a move to the midpoint, a move to the end and an up, 10 ms apart, so the path
        // has more than a single point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static Bitmap shot(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so the rows are packed back to back.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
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

    /** The main screen with a web page open. */
    private BrowserActivity openMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return open(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")).setClass(app, BrowserActivity.class));
    }

    /** Robolectric's web view draws no page: this one's page is a tall picture, white with a red band. */
    @Implements(WebView.class)
    public static class ShadowPageWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            Picture page = new Picture();
            // A 320 x 1500 page, with a red band from y 1000 to 1100.
            Canvas canvas = page.beginRecording(320, 1500);
            canvas.drawColor(Color.WHITE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            canvas.drawRect(0, 1000, 320, 1100, red);
            page.endRecording();
            return page;
        }
    }

    @Test
    public void captureFromTheNewsListIsDrawnOnUndoneAndSaved() throws Exception {
        NativeNewsListActivity list = open(NativeNewsListActivity.class, null);
        Intent capture = tapScreenCapture(list);
        assertEquals("NativeNewsListActivity", capture.getStringExtra("fromTag"));

        // The print-screen button asks (257); the news list captures itself and answers 259.
        CaptureWindow window = open(CaptureWindow.class, capture);
        window.findViewById(com.braranor.sume.screencapture.R.id.crop_Printscreen).performClick();
        idle();
        assertTrue(window.isFinishing());
        Intent scrawl = shadowOf(window).getNextStartedActivity();
        assertEquals(ScrawlActivity.class.getName(), scrawl.getComponent().getClassName());
        Bitmap captured = BitmapCache.getInstance().bitmap;
        // A print screen is as wide as the display.
        assertEquals(list.getResources().getDisplayMetrics().widthPixels, captured.getWidth());

        // Whole pictures open in hand mode: pick the pen, close its palette, draw, undo, draw, save.
        scrawl.putExtra("Whole", false);
        ScrawlActivity activity = open(ScrawlActivity.class, scrawl);
        ScrawlView view = activity.findViewById(com.braranor.sume.screencapture.R.id.scrawlview);
        // (40, 40) lies on both strokes, the horizontal one at y 40 and the vertical one at x 40.
        int before = shot(view).getPixel(40, 40);
        stroke(view, 10, 40, 80, 40);
        assertNotEquals(before, shot(view).getPixel(40, 40));
        activity.findViewById(com.braranor.sume.screencapture.R.id.pen_undo).performClick();
        assertEquals(before, shot(view).getPixel(40, 40));
        stroke(view, 40, 10, 40, 80);

        // listFiles returns null while the folder does not exist yet; the count below treats that
        // as 0.
        File[] old = SavedImageHandler.SAVE_DIR.listFiles();
        PausedExecutorService executor = new PausedExecutorService();
        // The save runs in an AsyncTask. The paused executor holds it until runAll runs it here,
        // so the file exists before the checks.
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
        // The second stroke, drawn after the undo, is in the saved file.
        assertNotEquals(before, file.getPixel(40, 40));
    }

    @Test
    public void zoneFromTheNewsListReachesTheDoodleCropped() {
        NativeNewsListActivity list = open(NativeNewsListActivity.class, null);
        CaptureWindow window = open(CaptureWindow.class, tapScreenCapture(list));
        // Drag the crop frame by its inside; the zone button asks (297) and the news list answers 259.
        CropView frame = window.mCropView;
        int left = frame.getleft(), top = frame.gettop();
        int width = frame.getright() - left, height = frame.getbottom() - top;
        // Dragging from the frame's centre moves it by (20, 30) instead of pulling an edge.
        stroke(frame, left + width / 2, top + height / 2, left + width / 2 + 20, top + height / 2 + 30);
        assertEquals(left + 20, frame.getleft());
        assertEquals(top + 30, frame.gettop());
        Rect visible = new Rect();
        list.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        // The frame counts from the top of the window's visible area, so the crop from the decor
        // view is shifted down by visible.top.
        Bitmap expected = Bitmap.createBitmap(shot(list.getWindow().getDecorView()),
                left + 20, visible.top + top + 30, width, height);
        window.findViewById(com.braranor.sume.screencapture.R.id.crop_zone).performClick();
        idle();
        assertTrue(window.isFinishing());
        Intent scrawl = shadowOf(window).getNextStartedActivity();
        assertEquals(ScrawlActivity.class.getName(), scrawl.getComponent().getClassName());
        assertArrayEquals(pixels(expected), pixels(BitmapCache.getInstance().bitmap));

        // The doodle screen takes the zone at its own size, its drawing tools without the hand.
        ScrawlActivity activity = open(ScrawlActivity.class, scrawl);
        ScrawlView view = activity.findViewById(com.braranor.sume.screencapture.R.id.scrawlview);
        assertEquals(width, view.getWidth());
        assertEquals(height, view.getHeight());
        // Round-tripping through RGB_565 gives the expected pixels the same colour loss as the
        // doodle screen's picture.
        assertArrayEquals(pixels(expected.copy(Bitmap.Config.RGB_565, false).copy(Bitmap.Config.ARGB_8888, false)), pixels(shot(view)));
        assertEquals(View.INVISIBLE, activity.findViewById(com.braranor.sume.screencapture.R.id.pen_hand).getVisibility());
    }

    @Test
    public void chosenColourDrawsAndTheEraserBringsThePictureBack() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        BitmapCache.getInstance().bitmap = picture;
        ScrawlActivity activity = open(ScrawlActivity.class, null);
        ScrawlView view = activity.findViewById(com.braranor.sume.screencapture.R.id.scrawlview);
        // The pen's palette: the first colour (red), OK, draw.
        activity.findViewById(com.braranor.sume.screencapture.R.id.pen_select).performClick();
        activity.findViewById(com.braranor.sume.screencapture.R.id.pencolor1).performClick();
        activity.findViewById(com.braranor.sume.screencapture.R.id.button_ok).performClick();
        stroke(view, 10, 100, 190, 100);
        // The exact colour of the palette's first entry.
        assertEquals(0xffd81f1f, shot(view).getPixel(100, 100));
        // The eraser's palette: OK, rub the stroke out.
        activity.findViewById(com.braranor.sume.screencapture.R.id.pen_eraser).performClick();
        activity.findViewById(com.braranor.sume.screencapture.R.id.button_ok).performClick();
        stroke(view, 10, 100, 190, 100);
        // The eraser brings back the white picture underneath, not a transparent pixel.
        assertEquals(Color.WHITE, shot(view).getPixel(100, 100));
    }

    /**
     * The shadow gives this test alone a page picture to capture.
     */
    @Test
    @Config(application = UmeApplication.class, shadows = ShadowPageWebView.class)
    public void wholePageOpensInHandModeAndScrolls() {
        CaptureWindow window = open(CaptureWindow.class, tapScreenCapture(openMainScreen()));
        // The whole-page button asks (258); the main screen draws the page's picture and answers 259.
        window.findViewById(com.braranor.sume.screencapture.R.id.crop_Whole).performClick();
        idle();
        assertTrue(window.isFinishing());
        Intent scrawl = shadowOf(window).getNextStartedActivity();
        assertTrue(scrawl.getBooleanExtra("Whole", false));
        ScrawlActivity activity = open(ScrawlActivity.class, scrawl);
        ScrawlView view = activity.findViewById(com.braranor.sume.screencapture.R.id.scrawlview);
        PicScrollView scroll = activity.findViewById(com.braranor.sume.screencapture.R.id.scrollview);
        // The page at its own size, its red band 1000 px down; a drag scrolls it and draws nothing.
        assertEquals(1500, view.getHeight());
        assertEquals(Color.RED, shot(view).getPixel(100, 1050));
        int[] before = pixels(shot(view));
        // Dragging up by 300 px scrolls the page down.
        stroke(scroll, 100, 350, 100, 50);
        assertTrue(scroll.getScrollY() > 0);
        // In hand mode the drag leaves the picture unchanged.
        assertArrayEquals(before, pixels(shot(view)));
    }

    @Test
    @Config(application = UmeApplication.class)
    public void printScreenFromTheMainScreenIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        Intent capture = tapScreenCapture(openMainScreen());

        // The print-screen button asks (257); the main screen captures itself and answers 259.
        CaptureWindow window = open(CaptureWindow.class, capture);
        window.findViewById(com.braranor.sume.screencapture.R.id.crop_Printscreen).performClick();
        idle();
        assertTrue(window.isFinishing());
        Intent scrawl = shadowOf(window).getNextStartedActivity();
        assertEquals(ScrawlActivity.class.getName(), scrawl.getComponent().getClassName());
        // The capture of the main screen is also as wide as the display.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, BitmapCache.getInstance().bitmap.getWidth());
    }
}
