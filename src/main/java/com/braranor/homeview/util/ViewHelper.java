package com.braranor.homeview.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A full-screen window does not resize for the soft keyboard, so the keyboard would cover the
 * bottom of the screen. init() makes the activity's content follow the visible part of the
 * window instead; it does nothing for windows that are not full-screen.
 */
public class ViewHelper {

    public static void init(Activity activity) {
        // Windows that are not full-screen already resize for the keyboard, so they are left
        // alone.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            return;
        }
        // Must run after setContentView; before it the content frame has no child and nothing
        // happens.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        final View child = content.getChildAt(0);
        // A one-element array, so the lambda can keep the last height between calls.
        final int[] lastHeight = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            child.getWindowVisibleDisplayFrame(visible);
            int visibleHeight = visible.bottom - visible.top;
            // requestLayout below triggers another global layout; returning on an unchanged height
            // stops that from looping.
            if (visibleHeight == lastHeight[0]) {
                return;
            }
            lastHeight[0] = visibleHeight;
            int fullHeight = child.getRootView().getHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // More than a quarter of the screen hidden means the keyboard is up.
            params.height = fullHeight - visibleHeight > fullHeight / 4
                    ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
        });
    }
}
