/*
 * A linear RecyclerView layout manager whose smooth scroll caps the distance used to time it, so
 * jumps to far positions finish quickly. A new scroller is built for each call, and it asks this
 * manager for the scroll direction.
 */
package com.ixvirex.sdk.news.ui.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class FastScrollManager extends LinearLayoutManager {
    public FastScrollManager(Context context) {
        super(context);
    }

    public FastScrollManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return super.calculateSpeedPerPixel(displayMetrics);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Distances above 3000 pixels are timed as if they were 3000. A 10000-pixel scroll
                // gets the same duration as a 3000-pixel one, while a 1200-pixel scroll is timed
                // unchanged.
                return super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating to the layout manager gives the scroller the direction toward the
                // target, taking orientation and reverse layout into account.
                return FastScrollManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
