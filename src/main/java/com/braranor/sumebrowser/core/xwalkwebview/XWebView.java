/*
 * Subclass of Crosswalk's view used by XWalkWebViewImpl; it adds a vertical scroll range query
 * that always reports 0.
 */
package com.braranor.sumebrowser.core.xwalkwebview;

import android.content.Context;
import android.util.AttributeSet;

import org.xwalk.core.XWalkView;

public class XWebView extends XWalkView {
    /**
     * Constructor for creating the view in code; it passes null attributes to the layout
     * constructor.
     */
    public XWebView(Context context) {
        this(context, null);
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVerticalScrollRange() {
        return 0;
    }
}
