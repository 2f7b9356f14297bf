package com.braranor.sumebrowser.ui.compositor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of activity_browser that holds the current tab's content; ToolbarController moves its
 * bottom margin when the bottom bar is shown or hidden.
 */
public class CompositorViewHolder extends FrameLayout {

    /**
     * The two-argument constructor lets activity_browser's XML inflate this view.
     */
    public CompositorViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
