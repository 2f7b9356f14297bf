package com.braranor.commontools.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Remembers the first horizontal shift, the one the views make before TextView draws. */
    static class ShiftCanvas extends Canvas {
        Float dx;

        @Override
        public void translate(float x, float y) {
            if (dx == null) {
                dx = x;
            }
            super.translate(x, y);
        }
    }

    private static GradientDrawable icon() {
        GradientDrawable d = new GradientDrawable();
        // setCompoundDrawables uses the drawable's bounds as they are, so bounds must be set as
        // well as the size.
        d.setSize(20, 20);
        d.setBounds(0, 0, 20, 20);
        return d;
    }

    private static void tap(ClearEdittext edit, float x) {
        long t = SystemClock.uptimeMillis();
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void clearIconShowsWithTextAndTappingItClears() {
        ClearEdittext edit = new ClearEdittext(app, Robolectric.buildAttributeSet().build());
        // Index 2 is the right drawable, and the clear icon stays hidden while the text is empty.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("query");
        assertNotNull(edit.getCompoundDrawables()[2]);
        edit.layout(0, 0, 500, 60);

        tap(edit, 10);
        assertEquals("query", edit.getText().toString());
        // This tap lands 5 px inside the right padding, over the clear icon. The earlier tap at
        // x=10 was on the text and left it alone.
        tap(edit, 500 - edit.getPaddingRight() - 5);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void compoundIconViewsCentreIconAndTextTogether() {
        DrawableLeftWithTextViewCenter left = new DrawableLeftWithTextViewCenter(app);
        left.setText("Bookmarks");
        left.setCompoundDrawablePadding(10);
        left.setCompoundDrawables(icon(), null, null, null);
        left.layout(0, 0, 300, 50);
        ShiftCanvas canvas = new ShiftCanvas();
        left.onDraw(canvas);
        // The body is the text width plus the 20 px icon plus 10 px padding. The view shifts by
        // half the free width; for a 70 px text, the body is 100 and the shift is 100.
        float body = left.getPaint().measureText("Bookmarks") + 20 + 10;
        // If onDraw never translates, dx stays null and unboxing it fails the test.
        assertEquals((300 - body) / 2, canvas.dx, 0.01f);

        DrawableRightWithTextViewCenter right = new DrawableRightWithTextViewCenter(app);
        right.setText("More");
        right.setCompoundDrawablePadding(10);
        right.setCompoundDrawables(null, null, icon(), null);
        right.layout(0, 0, 300, 50);
        canvas = new ShiftCanvas();
        right.onDraw(canvas);
        body = right.getPaint().measureText("More") + 20 + 10;
        // The right variant pads by the whole free width, truncated to an int.
        assertEquals((int) (300 - body), right.getPaddingRight());
        assertEquals((300 - body) / 2, canvas.dx, 0.01f);
    }
}
