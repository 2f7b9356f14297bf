package com.braranor.sumebrowser.flipboarddemo.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.braranor.commontools.view.ToastHelper;

/**
 * Host of the flip news views (LiaoduoFlipNewsView casts its context to it): a busy mark while a
 * load runs, and short messages.
 */
public class BaseActivity extends Activity {
    private ProgressBar loadingView;

    /**
     * The bar is made on the first call that shows it. A call that hides it before then does
     * nothing.
     */
    public void setLoading(boolean loading) {
        if (loadingView == null) {
            if (!loading) {
                return;
            }
            loadingView = new ProgressBar(this);
            // Centred over android.R.id.content, a FrameLayout, on top of the activity's own
            // views.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingView, params);
        }
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void showInfo(String text) {
        ToastHelper.showToast(this, text);
    }
}
