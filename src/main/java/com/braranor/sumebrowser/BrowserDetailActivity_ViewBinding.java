/*
 * Fills the three view fields of BrowserDetailActivity from its layout, and clears them again on
 * unbind.
 */
package com.braranor.sumebrowser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.ui.toolbar.Bottombar;

public class BrowserDetailActivity_ViewBinding implements Unbinder {
    private BrowserDetailActivity target;

    @UiThread
    public BrowserDetailActivity_ViewBinding(BrowserDetailActivity target) {
        // With no source view given, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BrowserDetailActivity_ViewBinding(BrowserDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing or the view has
        // another type.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mRootView'", FrameLayout.class);
        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottombar, "field 'mBottomBar'", Bottombar.class);
        target.mKWebView = Utils.findRequiredViewAsType(source, R.id.kwebview, "field 'mKWebView'", KWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrowserDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so unbinding a second time hits the
        // check above and throws.
        this.target = null;

        target.mRootView = null;
        target.mBottomBar = null;
        target.mKWebView = null;
    }
}
