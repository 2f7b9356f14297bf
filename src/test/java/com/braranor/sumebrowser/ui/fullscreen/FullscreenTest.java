package com.braranor.sumebrowser.ui.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.braranor.commontools.util.DisplayUtils;
import com.braranor.sumebrowser.BrowserActivity;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.UmeApplication;
import com.braranor.sumebrowser.core.EngineTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Full screen on the real main screen: bars hidden on scroll, the floating button, edge swipes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UmeApplication.class, shadows = FullscreenTest.LongPageWebView.class)
public class FullscreenTest {
    private static final String URL = "https://example.com/";

    /** A page longer than its view, so it scrolls. */
    @Implements(WebView.class)
    public static class LongPageWebView extends ShadowWebView {
        @Implementation
        protected int computeVerticalScrollRange() {
            // Far taller than any view, so drags always scroll the page.
            return 100000;
        }
    }

    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so start-up runs with both permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A VIEW intent with the URL makes the activity open on a tab for it, whose WebView is
        // used below.
        controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).setClass(app, BrowserActivity.class));
        activity = controller.setup().get();
        idle();
        webView = EngineTestSupport.webView(activity.getCurrentTab());
    }

    @After
    public void tearDown() {
        // The activity goes through its full shutdown before the engine is reset.
        controller.pause().stop().destroy();
        EngineTestSupport.reset();
    }

    private static void idle() {
        // Runs main-looper tasks due within one second, which lets posted animations and layout
        // finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** One finger to the target: down at the first point, moves, up at the last; each point is {x, y}. */
    private static void touch(Predicate<MotionEvent> target, int[]... points) {
        // All events share one down time and come 1 ms apart.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is always a down and the last an up; with two points there is no
            // move, which makes a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i, action, points[i][0], points[i][1], 0);
            target.test(event);
            event.recycle();
        }
        idle();
    }

    @Test
    public void scrollingUpHidesTheUrlBarAndDownShowsIt() {
        View toolbar = activity.findViewById(R.id.toolbar_container);
        View page = activity.findViewById(R.id.compositor_view_holder);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        // At rest the page sits below the url bar, offset by the bar's full height.
        assertEquals(height, ((FrameLayout.LayoutParams) page.getLayoutParams()).topMargin);

        // A 100 px drag upward, from y 300 to 200. The last point repeats the previous one, so the
        // finger lifts where the move ended.
        touch(activity::dispatchTouchEvent, new int[] {160, 300}, new int[] {160, 200}, new int[] {160, 200});
        // The bar slides up by its whole height and the page takes over its space.
        assertEquals(-height, (int) toolbar.getTranslationY());
        assertEquals(0, ((FrameLayout.LayoutParams) page.getLayoutParams()).topMargin);

        touch(activity::dispatchTouchEvent, new int[] {160, 200}, new int[] {160, 300}, new int[] {160, 300});
        assertEquals(0, (int) toolbar.getTranslationY());
        assertEquals(height, ((FrameLayout.LayoutParams) page.getLayoutParams()).topMargin);
    }

    @Test
    public void fullScreenHidesTheBottomBarAndTheFloatingButtonBringsItBack() {
        View bar = activity.findViewById(R.id.bottombar);
        activity.setFullScreen(true);
        idle();
        // Hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        DragImageButton button = EngineTestSupport.find(activity.getWindow().getDecorView(), DragImageButton.class);
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());

        // The button starts at the right edge, one icon height above the bottom; the icon is
        // sized as the button loads it.
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_drag_image_button);
        // decodeResource returns null when the resource is not a bitmap, so the drawable's own
        // height is used.
        int size = icon != null ? icon.getHeight()
                : ContextCompat.getDrawable(activity, R.mipmap.icon_drag_image_button).getIntrinsicHeight();
        // This is the button's centre. With a 48 px icon on a 480 by 800 screen the tap lands at
        // 456, 728.
        int x = DisplayUtils.getScreenWidth(activity) - size / 2;
        int y = DisplayUtils.getScreenHeight(activity) - size * 3 / 2;
        touch(button::dispatchTouchEvent, new int[] {x, y}, new int[] {x, y});
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The floating button is taken away entirely once the bar is back.
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void swipeFromTheLeftEdgeGoesBack() {
        // Two history entries so there is a page to go back to.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "next");
        // Starts 2 px from the left edge and moves right by 158 px.
        touch(activity::dispatchTouchEvent, new int[] {2, 300}, new int[] {20, 300}, new int[] {90, 300}, new int[] {160, 300}, new int[] {160, 300});
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }
}
