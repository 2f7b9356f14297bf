/*
 * Wires a LoadingVH to its layout: the constructor finds the progress bar and the text view inside
 * the source view and stores them on the holder, and unbind drops both references again.
 */
package com.braranor.sumebrowser.flipboarddemo.adapter.homePageViewHolder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

/**
 * LoadingVH_ViewBinding: ButterKnife自动生成的View Binding
 *
 */
public class LoadingVH_ViewBinding implements Unbinder {
  private LoadingVH target;

  @UiThread
  public LoadingVH_ViewBinding(LoadingVH target, View source) {
    this.target = target;

    // Each lookup throws if the source view lacks the id or holds a view of another class, so the
    // layout must contain both ids.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call throws instead of running
    // twice.
    this.target = null;

    target.loading = null;
    target.textView = null;
  }
}
