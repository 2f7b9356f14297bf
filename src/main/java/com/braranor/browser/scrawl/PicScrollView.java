/*
 * A ScrollView whose scrolling and touch interception work only after setScrollable(true). While
 * it is off, it never intercepts touches and consumes none of its own. While it is on, each down
 * or move position is stored in BitmapCache as the last touch point.
 */
package com.braranor.browser.scrawl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PicScrollView extends ScrollView {
    /**
     * Starts false, so scrolling is off until it is set.
     */
    boolean scrollable;

    public PicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        int action = ev.getAction();
        int movements = action & MotionEvent.ACTION_MASK;
        int currentX = (int) ev.getX();
        int currentY = (int) ev.getY();
        switch (movements) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                BitmapCache.getInstance().lastX = currentX;
                BitmapCache.getInstance().lastY = currentY;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable ? super.onInterceptTouchEvent(ev) : false;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
