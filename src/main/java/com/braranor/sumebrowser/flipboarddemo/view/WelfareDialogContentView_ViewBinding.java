/*
 * Assigns each of the eight child views of a WelfareDialogContentView to its field by id and
 * expected class, and nulls them again in unbind. No listeners are attached, so unbinding only
 * clears fields; like other unbinders it may be called once.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class WelfareDialogContentView_ViewBinding implements Unbinder {
  private WelfareDialogContentView target;

  @UiThread
  public WelfareDialogContentView_ViewBinding(WelfareDialogContentView target) {
    // The view is its own lookup root.
    this(target, target);
  }

  @UiThread
  public WelfareDialogContentView_ViewBinding(WelfareDialogContentView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class; the quoted text names the field in that error.
    target.mAppLogo = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'mAppLogo'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'mAppName'", TextView.class);
    target.mAppSubname = Utils.findRequiredViewAsType(source, R.id.app_subname, "field 'mAppSubname'", TextView.class);
    target.mAppBtn1 = Utils.findRequiredViewAsType(source, R.id.app_btn_1, "field 'mAppBtn1'", TextView.class);
    target.mAppBtn2 = Utils.findRequiredViewAsType(source, R.id.app_btn_2, "field 'mAppBtn2'", TextView.class);
    target.mAppStep1 = Utils.findRequiredViewAsType(source, R.id.app_step1, "field 'mAppStep1'", TextView.class);
    target.mAppStep2 = Utils.findRequiredViewAsType(source, R.id.app_step2, "field 'mAppStep2'", TextView.class);
    target.mAppStep3 = Utils.findRequiredViewAsType(source, R.id.app_step3, "field 'mAppStep3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfareDialogContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first marks the binding as spent, which is what makes a second unbind throw.
    this.target = null;

    target.mAppLogo = null;
    target.mAppName = null;
    target.mAppSubname = null;
    target.mAppBtn1 = null;
    target.mAppBtn2 = null;
    target.mAppStep1 = null;
    target.mAppStep2 = null;
    target.mAppStep3 = null;
  }
}
