package com.ixvirex.sdk.news.ui.view.colortrackview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The news channel tabs: a TabLayout whose tabs get the padding set by setTabPadding and that can
 * be selected by position.
 */
public class ColorTrackTabLayout extends TabLayout {
    /**
     * -1 means no padding was set, and padTab does nothing until setTabPadding is called.
     */
    private int tabPaddingLeft = -1;
    private int tabPaddingRight = -1;

    public ColorTrackTabLayout(Context context) {
        super(context);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Left and right padding of every tab, those there now and those added later. */
    public void setTabPadding(int left, int right) {
        tabPaddingLeft = left;
        tabPaddingRight = right;
        for (int i = 0; i < getTabCount(); i++) {
            padTab(i);
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // The new tab's padding is applied at the position given by the caller.
        padTab(position);
    }

    private void padTab(int position) {
        if (tabPaddingLeft < 0 || getChildCount() == 0) {
            return;
        }
        // The tabs' views are read as the children of the layout's first child. A position past
        // them is skipped.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (position < strip.getChildCount()) {
            View tabView = strip.getChildAt(position);
            tabView.setPadding(tabPaddingLeft, tabView.getPaddingTop(), tabPaddingRight, tabView.getPaddingBottom());
        }
    }

    /** Selects the tab at position; nothing when there is none. */
    public void setCurrentItem(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }
}
