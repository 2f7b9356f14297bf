package com.ixvirex.sdk.news.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An overlay put over a page's content that shows a loading layout while the content is not
 * ready. inject adds it as the last child of the given view group. The retry layout is kept for
 * the callers that set it; nothing shows it yet.
 */
public class StateView extends FrameLayout {
    private int loadingResource;
    private int retryResource;
    private View loadingView;

    public StateView(Context context) {
        super(context);
        // Starts hidden, so it covers nothing until showLoading is called.
        setVisibility(GONE);
    }

    /** Null when parent is not a ViewGroup. */
    public static StateView inject(View parent) {
        // addView needs a ViewGroup, so any other view gets no overlay.
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        // Added last and at full size, so it is drawn above the content that is already there.
        StateView stateView = new StateView(parent.getContext());
        ((ViewGroup) parent).addView(stateView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    public void setLoadingResource(int layoutResource) {
        loadingResource = layoutResource;
    }

    public void setRetryResource(int layoutResource) {
        retryResource = layoutResource;
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void showLoading() {
        loadingView = show(loadingView, loadingResource);
    }

    /** Shows the layout (inflated on first use) and hides the other; nothing when it is 0. */
    private View show(View view, int layoutResource) {
        // The view is inflated with this as parent but not attached, so its layout params come
        // from its XML, and then it is added. With layoutResource 0 and no view, every child is
        // hidden and the empty overlay still becomes visible.
        if (view == null && layoutResource != 0) {
            view = LayoutInflater.from(getContext()).inflate(layoutResource, this, false);
            addView(view);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        // Children added after inject would otherwise draw over the overlay.
        bringToFront();
        return view;
    }
}
