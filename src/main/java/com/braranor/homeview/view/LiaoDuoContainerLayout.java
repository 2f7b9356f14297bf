/*
 * Hands touch handling to an optional KWebView.TouchInterceptor. The interceptor decides whether
 * this layout takes events from its children, and it also sees each event that reaches this
 * layout.
 */
package com.braranor.homeview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.braranor.sumebrowser.core.impl.KWebView;

public class LiaoDuoContainerLayout extends FrameLayout {

    private KWebView.TouchInterceptor touchListener;

    public LiaoDuoContainerLayout(Context context) {
        super(context);
    }

    public LiaoDuoContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without an interceptor, the FrameLayout default applies.
        return touchListener != null ? touchListener.interceptTouch(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The interceptor's handling does not change the return value; the FrameLayout result
            // is used either way.
            touchListener.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void setTouchListener(KWebView.TouchInterceptor touchListener) {
        this.touchListener = touchListener;
    }
}
