/*
 * Extends the platform WebView with an optional touch listener that can take events first, a
 * scroll listener, pinch-zoom that is switched on only while more than one finger is down, and an
 * auto-fit mode that lets the view grow to its content height. A destroyed flag, set at the start
 * of destroy, makes later touch and scroll callbacks skip the platform handling once teardown
 * begins.
 */
package com.braranor.sumebrowser.core.androidwebview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.sumebrowser.core.apis.ScrollListener;
import com.braranor.sumebrowser.core.apis.TouchEventListener;

/**
 * An android webview wrapper
 */
public class AWebView extends WebView {
    protected TouchEventListener touchListener;
    private ScrollListener scrollListener;

    public AWebView(Context context) {
        this(context, null);
    }

    public AWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }


    public AWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // On-screen zoom buttons are hidden for every view; on API 21 and above mixed content is
        // set to compatibility mode and third-party cookies are accepted for this view.
        WebSettings s = this.getSettings();
        s.setDisplayZoomControls(false);

        // Don't support third-party cookie in browser 4.4.4 or lower.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(AWebView.this, true);
        }

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    public void setOnTouchEventListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Get the complete height of the content
     */
    public int getVerticalScrollRange() {
        // Exposes the protected scroll range, which is the full content height in pixels rather
        // than the visible height.
        return super.computeVerticalScrollRange();
    }

    //when set, the height is measured to fit the content
    boolean autoFitSize;
    public void setAutoFitSize(boolean autofit) {
        autoFitSize = autofit;
    }

    public boolean isAutoFitSize() {
        return autoFitSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The bus event is posted for every touch, even when the view is destroyed or the touch
        // listener consumes the event.
        EventBus.getInstance().post(new BusEventData(48));

        // Default result: when destroyed or when the listener consumes the event, true is returned
        // and the platform view never sees the touch.
        boolean tres = true;
        if (!this.destroyed) {

            if (touchListener == null || !touchListener.onTouchEvent(ev)) {
                int act = ev.getAction();
                // The literal action codes are handled the same way as the named down actions. A
                // down with two or more pointers enables zoom so a pinch can scale the page, while
                // a single-pointer down turns it off. Example: the first finger down gives one
                // pointer and disables zoom, the second finger down gives two and enables it.
                if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_POINTER_DOWN || act == 5 || act == 261 || act == 517) {    //if it's a touching down event
                    if (ev.getPointerCount() > 1) {
                        getSettings().setBuiltInZoomControls(true);
                        getSettings().setSupportZoom(true);

                    } else {
                        getSettings().setBuiltInZoomControls(false);
                        getSettings().setSupportZoom(false);
                    }
                } else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_POINTER_UP || act == 6 || act == 262 || act == 518) {
                    getSettings().setBuiltInZoomControls(false);
                    getSettings().setSupportZoom(false);
                }

                // Settings are changed before the event is passed on, so the platform handles this
                // same event with the new zoom state.
                tres = super.onTouchEvent(ev);
            }

        }

        return tres;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // After destroy both the platform scroll handling and the listener are skipped.
        if (!this.destroyed) {
            super.onScrollChanged(x, y, oldx, oldy);
            if (this.scrollListener != null) {
                this.scrollListener.onScrollChanged(x, y, oldx, oldy);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightSpec = heightMeasureSpec;
        if (this.autoFitSize) {
            // Lets the content choose its height up to a large cap instead of the parent's limit.
            // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec so
            // the AT_MOST mode bits are not overwritten.
            heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    /**
     * Set first in destroy and checked by onTouchEvent and onScrollChanged.
     */
    protected boolean destroyed = false;
    @Override
    public void destroy() {
        this.destroyed = true;
        try {
            // The view is hidden and detached, and its clients and listeners cleared, before
            // super.destroy runs; any exception during teardown is caught and dropped, so destroy
            // does not propagate it.
            this.setVisibility(View.GONE);

            // try detach the webview from the parent webview group
            ViewParent parent = this.getParent();
            if (parent != null) {
                ViewGroup group = ((ViewGroup) parent);
                group.removeView(AWebView.this);
            }

            this.removeAllViews();
            this.setWebChromeClient(null);
            this.setWebViewClient(null);
            this.setOnTouchEventListener(null);
            this.setOnScrollChangedListener(null);
            this.setOnLongClickListener(null);
            this.setDownloadListener(null);
            super.destroy();
        } catch (Exception e) {
        }
    }
}
