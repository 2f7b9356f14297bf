/*
 * Connects a LiaoDuoDialog's container and close-icon fields to views found under a source view
 * and routes close-icon clicks to the dialog's onClick; unbind undoes both.
 */
package com.braranor.commontools.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.commontools.R;

public class LiaoDuoDialog_ViewBinding implements Unbinder {
    private LiaoDuoDialog target;

    private View closeView;

    @UiThread
    public LiaoDuoDialog_ViewBinding(LiaoDuoDialog target) {
        // Searches from the window's decor view; LiaoDuoDialog itself uses the two-argument form
        // with its inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiaoDuoDialog_ViewBinding(final LiaoDuoDialog target, View source) {
        this.target = target;

        View view;
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        // A missing view raises an error naming the field and method that need it.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mClose' and method 'onClick'");
        target.mClose = Utils.castView(view, R.id.iv_close, "field 'mClose'", ImageView.class);
        closeView = view;
        // The debouncing listener ignores clicks that follow too closely on a previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LiaoDuoDialog target = this.target;
        // A second unbind fails here instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mClose = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
