/*
 * Sets a process-wide flag while touch events land inside this layout, and clears it when a
 * gesture ends with up or cancel. Every event still goes through the normal LinearLayout dispatch,
 * so the flag only records position and never consumes anything.
 */
package com.braranor.homeview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 在{@link #intercepting}中记录当前触摸点是否落在此布局内部。
 */

public class InterceptTouchLinearLayout extends LinearLayout {

    /**
     * Static, so all instances share one value; an up or cancel seen by any instance clears it for
     * all of them.
     */
    public static boolean intercepting;

    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction keeps the pointer-index bits, so secondary-pointer events fall into default;
        // an event outside the bounds leaves the flag unchanged.
        switch (ev.getAction()) {
            default:
                if (isPointInView(this, (int) ev.getRawX(), (int) ev.getRawY())) {
                    intercepting = true;
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                intercepting = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isPointInView(View view, int x, int y) {
        if (view != null) {
            boolean match = true;
            int[] arr = new int[2];
            view.getLocationOnScreen(arr);

            int left = arr[0];
            int top = arr[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();

            // Edges count as inside: a view at (0, 100) measuring 300 by 50 matches y = 150.
            if (y < top) {
                match = false;
            } else if (y > bottom) {
                match = false;
            } else if (x < left) {
                match = false;
            } else if (x > right) {
                match = false;
            }

            return match;
        }
        return false;
    }
}
