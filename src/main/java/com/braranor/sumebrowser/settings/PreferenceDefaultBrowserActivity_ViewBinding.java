/*
 * Binds the activity's fields to views in its layout. The one-argument constructor uses the
 * window's decor view as the root, and each field receives the view with its id, cast to the
 * field's type. The three buttons also send their clicks to the activity's onClick. unbind clears
 * every field and listener, and a second call throws.
 */
package com.braranor.sumebrowser.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.sumebrowser.R;

public class PreferenceDefaultBrowserActivity_ViewBinding implements Unbinder {
  private PreferenceDefaultBrowserActivity target;

  /**
   * The button views are held here so unbind can remove their listeners after the activity's
   * fields have been set to null.
   */
  private View bindSetView;

  private View unBindSetView;

  private View clearSetView;

  @UiThread
  public PreferenceDefaultBrowserActivity_ViewBinding(PreferenceDefaultBrowserActivity target) {
    // The decor view contains the whole window, so the lookups also cover the content set by
    // setContentView; they fail if that layout has not been set yet.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreferenceDefaultBrowserActivity_ViewBinding(final PreferenceDefaultBrowserActivity target, View source) {
    this.target = target;

    View view;
    target.scrollDefault = Utils.findRequiredViewAsType(source, R.id.scroll_default_browser, "field 'scrollDefault'", ScrollView.class);
    target.startUmeSet = Utils.findRequiredViewAsType(source, R.id.linear_start_binding, "field 'startUmeSet'", LinearLayout.class);
    target.unBindUmeSet = Utils.findRequiredViewAsType(source, R.id.linear_unbinding_top, "field 'unBindUmeSet'", LinearLayout.class);
    target.clearOtherSet = Utils.findRequiredViewAsType(source, R.id.linear_default_not_ume_setting, "field 'clearOtherSet'", LinearLayout.class);
    // findRequiredView fails if the id is missing and castView fails if the view is not a Button,
    // so a broken layout shows up at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.btn_start_setting, "field 'bindSet' and method 'onClick'");
    target.bindSet = Utils.castView(view, R.id.btn_start_setting, "field 'bindSet'", Button.class);
    bindSetView = view;
    // All three listeners call the same onClick, which tells the buttons apart by view id; the
    // debouncing wrapper collapses rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_default, "field 'unBindSet' and method 'onClick'");
    target.unBindSet = Utils.castView(view, R.id.btn_clear_default, "field 'unBindSet'", Button.class);
    unBindSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_default_browser, "field 'clearSet' and method 'onClick'");
    target.clearSet = Utils.castView(view, R.id.btn_clear_default_browser, "field 'clearSet'", Button.class);
    clearSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.image1 = Utils.findRequiredViewAsType(source, R.id.default_browser_img1, "field 'image1'", LinearLayout.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.default_browser_img2, "field 'image2'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.default_browser_text, "field 'text'", LinearLayout.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.image_view1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.image_view2, "field 'imageView2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceDefaultBrowserActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollDefault = null;
    target.startUmeSet = null;
    target.unBindUmeSet = null;
    target.clearOtherSet = null;
    target.bindSet = null;
    target.unBindSet = null;
    target.clearSet = null;
    target.image1 = null;
    target.image2 = null;
    target.text = null;
    target.imageView1 = null;
    target.imageView2 = null;

    // Removing the listeners matters because each anonymous listener holds the activity through
    // target, and the views would otherwise keep that reference alive.
    bindSetView.setOnClickListener(null);
    bindSetView = null;
    unBindSetView.setOnClickListener(null);
    unBindSetView = null;
    clearSetView.setOnClickListener(null);
    clearSetView = null;
  }
}
