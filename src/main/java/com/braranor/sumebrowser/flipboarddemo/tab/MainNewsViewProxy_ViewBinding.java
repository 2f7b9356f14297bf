/*
 * Binds four views of MainNewsViewProxy by id from the inflated root into its package-level
 * fields, and unbind sets them back to null. This binding can be used once: after unbind it cannot
 * be used again.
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

public class MainNewsViewProxy_ViewBinding implements Unbinder {
  private MainNewsViewProxy target;

  @UiThread
  public MainNewsViewProxy_ViewBinding(MainNewsViewProxy target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is missing from
    // the layout or has another view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", FlingRecyclerView.class);
    target.refreshHint = Utils.findRequiredViewAsType(source, R.id.refresh_hint, "field 'refreshHint'", TextView.class);
    target.refreshIcon = Utils.findRequiredViewAsType(source, R.id.refresh_icon, "field 'refreshIcon'", ImageView.class);
    target.endHint = Utils.findRequiredViewAsType(source, R.id.end_hint, "field 'endHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainNewsViewProxy target = this.target;
    // A second unbind throws, because the target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshHint = null;
    target.refreshIcon = null;
    target.endHint = null;
  }
}
