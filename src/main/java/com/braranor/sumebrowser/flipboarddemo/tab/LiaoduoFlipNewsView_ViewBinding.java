/*
 * ButterKnife binding for LiaoduoFlipNewsView: the constructor finds the five views by id inside
 * the source view and stores them in the target's fields, failing if any is missing or of the
 * wrong type; unbind nulls those fields and may run only once.
 */
package com.braranor.sumebrowser.flipboarddemo.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;
import com.braranor.sumebrowser.flipboarddemo.view.flipview.FlingRecyclerView;

public class LiaoduoFlipNewsView_ViewBinding implements Unbinder {
    private LiaoduoFlipNewsView target;

    @UiThread
    public LiaoduoFlipNewsView_ViewBinding(LiaoduoFlipNewsView target) {
        // The target itself is the view searched for the ids.
        this(target, target);
    }

    @UiThread
    public LiaoduoFlipNewsView_ViewBinding(LiaoduoFlipNewsView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", FlingRecyclerView.class);
        target.refreshHint = Utils.findRequiredViewAsType(source, R.id.refresh_hint, "field 'refreshHint'", TextView.class);
        target.refreshIcon = Utils.findRequiredViewAsType(source, R.id.refresh_icon, "field 'refreshIcon'", ImageView.class);
        target.endHint = Utils.findRequiredViewAsType(source, R.id.end_hint, "field 'endHint'", TextView.class);
        target.mDragHint = Utils.findRequiredViewAsType(source, R.id.iv_drag_hint, "field 'mDragHint'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiaoduoFlipNewsView target = this.target;
        // The target reference is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshHint = null;
        target.refreshIcon = null;
        target.endHint = null;
        target.mDragHint = null;
    }
}
