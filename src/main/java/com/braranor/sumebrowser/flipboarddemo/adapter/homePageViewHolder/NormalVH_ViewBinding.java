/*
 * Wires a NormalVH to its layout by collecting the views item1 to item4, in that order, into the
 * holder's items array. unbind clears the array and may run only once for each binding.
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
 * NormalVH_ViewBinding: ButterKnife自动生成的View Binding
 *
 */
public class NormalVH_ViewBinding implements Unbinder {
  private NormalVH target;

  @UiThread
  public NormalVH_ViewBinding(NormalVH target, View source) {
    this.target = target;

    // This order fixes the index of each view, and so which resource NormalVH.bindData places in
    // it. Any missing or wrongly typed view throws here.
    target.items = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.item1, "field 'items'", ResourceItemListener.class),
        Utils.findRequiredViewAsType(source, R.id.item2, "field 'items'", ResourceItemListener.class),
        Utils.findRequiredViewAsType(source, R.id.item3, "field 'items'", ResourceItemListener.class),
        Utils.findRequiredViewAsType(source, R.id.item4, "field 'items'", ResourceItemListener.class)
    );
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail fast with the exception above.
    this.target = null;

    target.items = null;
  }
}
