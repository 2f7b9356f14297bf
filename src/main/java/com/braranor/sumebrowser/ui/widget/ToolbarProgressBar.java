package com.braranor.sumebrowser.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Page load progress under the URL bar: shown from start() and hidden by finish(). Declare it with
 * a horizontal progress bar style.
 */
public class ToolbarProgressBar extends ProgressBar {

    public ToolbarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets to 0 before showing, so a new load does not start from the last page's progress.
     */
    public void start() {
        setProgress(0);
        setVisibility(VISIBLE);
    }

    /**
     * Fills the bar before hiding it; GONE also frees its space under the URL bar.
     */
    public void finish() {
        setProgress(getMax());
        setVisibility(GONE);
    }
}
