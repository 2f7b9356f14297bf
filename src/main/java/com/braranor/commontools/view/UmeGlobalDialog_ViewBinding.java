/*
 * Binds the activity's mContainer field. The one-argument constructor uses the window's decor view
 * as the search root, which is the form ButterKnife.bind(activity) uses. unbind clears the field
 * and may run only once.
 */
package com.braranor.commontools.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranor.commontools.R;

public class UmeGlobalDialog_ViewBinding implements Unbinder {
  private UmeGlobalDialog target;

  @UiThread
  public UmeGlobalDialog_ViewBinding(UmeGlobalDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UmeGlobalDialog_ViewBinding(UmeGlobalDialog target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.global_dialog_container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UmeGlobalDialog target = this.target;
    // Calling unbind a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
  }
}
