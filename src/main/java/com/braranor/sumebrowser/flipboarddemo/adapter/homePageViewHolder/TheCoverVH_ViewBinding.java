/*
 * Wires a TheCoverVH to its layout by wrapping its single item view in a one-element items array.
 * unbind later clears that array.
 */
package com.braranor.sumebrowser.flipboarddemo.adapter.homePageViewHolder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;
import com.braranor.sumebrowser.flipboarddemo.view.ResourceItemListener;

/**
 * TheCoverVH_ViewBinding: ButterKnife自动生成的View Binding
 *
 */
public class TheCoverVH_ViewBinding implements Unbinder {
  private TheCoverVH target;

  @UiThread
  public TheCoverVH_ViewBinding(TheCoverVH target, View source) {
    this.target = target;

    // A missing item view, or one that is not a ResourceItemListener, throws at construction.
    target.items = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.item, "field 'items'", ResourceItemListener.class)
    );
  }

  @Override
  @CallSuper
  public void unbind() {
    TheCoverVH target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.items = null;
  }
}
