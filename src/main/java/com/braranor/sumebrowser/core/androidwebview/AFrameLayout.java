/*
 * Keeps its children's background color in step with its own: setting the frame's color repaints
 * every current child and is remembered, and a child added through the two-argument addView takes
 * the remembered color.
 */
package com.braranor.sumebrowser.core.androidwebview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout that passes its background color on to its children
 */
public class AFrameLayout extends FrameLayout {
    /**
     * Color given to newly added children; white until setBackgroundColor is first called.
     */
    private int lastcolor = Color.WHITE;
    public AFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Stored before the loop so later additions match even when there are no children yet.
        lastcolor = color;
        int childcount = this.getChildCount();
        if(childcount > 0) {
            for(int i=0;i<childcount;i++) {
                View v = this.getChildAt(i);
                v.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        // Applied after super.addView, so it replaces any background the child carried in.
        child.setBackgroundColor(lastcolor);
    }
}
