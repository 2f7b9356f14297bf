/*
 * Makes smooth scrolls target the offset the stack layout manager reports for a view, on whichever
 * axis it scrolls, and ignores the snap preference; the other axis gets 0.
 */
package com.braranor.sumebrowser.ui.widget.stackcardlayoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.view.View;

public abstract class StackSmoothScroller extends LinearSmoothScroller {
    protected StackSmoothScroller(Context context) {
        super(context);
    }

    @Override public int calculateDyToMakeVisible(View view, int snapPreference) {
        // The cast assumes the scroller runs under a StackCardLayoutManager; any other manager
        // type throws ClassCastException.
        final StackCardLayoutManager layoutManager =
            (StackCardLayoutManager) getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollVertically()) {
            return 0;
        }

        return layoutManager.getOffsetForView(view);
    }

    @Override public int calculateDxToMakeVisible(View view, int snapPreference) {
        final StackCardLayoutManager layoutManager =
            (StackCardLayoutManager) getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
            return 0;
        }

        return layoutManager.getOffsetForView(view);
    }
}
