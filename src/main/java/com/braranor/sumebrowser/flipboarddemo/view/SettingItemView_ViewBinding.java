/*
 * Wires the child views of a SettingItemView into the target's fields and routes clicks on the
 * root row and on the switch to the target's single onClick. Views are looked up by id inside
 * source, and the required-view lookups throw during construction if an id is missing or the view
 * has the wrong class. unbind clears the fields and both listeners and works only once: a second
 * call finds target null and throws.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.demo.gudd.liaoduo.R;

public class SettingItemView_ViewBinding implements Unbinder {
  private SettingItemView target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View rootView;

  private View checkboxView;

  @UiThread
  public SettingItemView_ViewBinding(SettingItemView target) {
    // The view itself is the lookup root, so ids are searched within its own hierarchy.
    this(target, target);
  }

  @UiThread
  public SettingItemView_ViewBinding(final SettingItemView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView' and method 'onClick'");
    target.mRootView = Utils.castView(view, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    rootView = view;
    // The debouncing listener filters rapid repeat clicks, then passes the clicked view to the
    // target's shared onClick, which can tell the row from the switch by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mRedPoint = Utils.findRequiredViewAsType(source, R.id.new_function_icon, "field 'mRedPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.header_switch, "field 'mCheckbox' and method 'onClick'");
    target.mCheckbox = Utils.castView(view, R.id.header_switch, "field 'mCheckbox'", CheckBox.class);
    checkboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mDesc'", TextView.class);
    target.mRightArrow = Utils.findRequiredViewAsType(source, R.id.setting_popup_icon, "field 'mRightArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mTitle = null;
    target.mRedPoint = null;
    target.mCheckbox = null;
    target.mDesc = null;
    target.mRightArrow = null;

    // Listeners are removed so the views no longer call back into a target whose fields are now
    // null.
    rootView.setOnClickListener(null);
    rootView = null;
    checkboxView.setOnClickListener(null);
    checkboxView = null;
  }
}
