package com.braranor.homeview.holder;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The news-flow container of the home page; it intercepts like ScrollInterceptFrameLayout.
 */
public class TableInterceptFrameLayout extends ScrollInterceptFrameLayout {

    /**
     * No methods of its own; any ScrollInterceptionListener works the same.
     */
    public interface TableInterceptionListener extends ScrollInterceptionListener {
    }

    public TableInterceptFrameLayout(Context context) {
        super(context);
    }

    public TableInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
