package com.ixvirex.sdk.news.uikit.refreshlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout of a header, a navigation bar and, as its last child, the scrolling content.
 */
public class BGAStickyNavLayout extends LinearLayout {

    public BGAStickyNavLayout(Context context) {
        this(context, null);
    }

    public BGAStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** True when the content (the last child) cannot scroll further up, or there is none. */
    public boolean isContentScrolledToTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View content = getChildAt(getChildCount() - 1);
        // Direction -1 asks whether the view can still scroll up, so false means it is at the top.
        return !ViewCompat.canScrollVertically(content, -1);
    }
}
