/*
 * Wires a SafeguardEyesColorSettingManager to the views under a given root. The constructor looks
 * up each required view by id and stores it in the target's fields. It also attaches debounced
 * click listeners that forward to the target's onClick, and loads the font-size label array from
 * resources. unbind reverses this by nulling those fields and detaching the listeners, and it may
 * run only once per binding.
 */
package com.braranor.selfspread.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.selfspread.R;

public class SafeguardEyesColorSettingManager_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which then uses the null value to reject a second call.
   */
  private SafeguardEyesColorSettingManager target;

  /**
   * Kept only so unbind can remove the dismiss button's listener.
   */
  private View ivDismissView;

  private View llDayNightView;

  /**
   * Must run on the UI thread; each required lookup fails at once if the layout lacks the id, so a
   * missing view surfaces here rather than as a null field later.
   */
  @UiThread
  public SafeguardEyesColorSettingManager_ViewBinding(SafeguardEyesColorSettingManager target,
      View source) {
    this.target = target;

    View view;
    target.mSafeguardEyesDialogRootview = Utils.findRequiredViewAsType(source, R.id.safeguard_eyes_dialog_rootview, "field 'mSafeguardEyesDialogRootview'", LinearLayout.class);
    target.mTvSafeguardEyes = Utils.findRequiredViewAsType(source, R.id.tv_safeguard_eyes, "field 'mTvSafeguardEyes'", TextView.class);
    target.mDayNightIcon = Utils.findRequiredViewAsType(source, R.id.iv_dayNight, "field 'mDayNightIcon'", ImageView.class);
    target.mDayNight = Utils.findRequiredViewAsType(source, R.id.tv_dayNight, "field 'mDayNight'", TextView.class);
    target.mTvFontSize = Utils.findRequiredViewAsType(source, R.id.tv_font_size, "field 'mTvFontSize'", TextView.class);
    target.mRvSafeguardEyes = Utils.findRequiredViewAsType(source, R.id.rv_safeguard_eyes, "field 'mRvSafeguardEyes'", RecyclerView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", CustomSeekBar.class);
    // The dismiss view is looked up once and then cast separately, so the same instance serves as
    // both the target field and the listener host.
    view = Utils.findRequiredView(source, R.id.iv_dismiss, "field 'mIvDismiss' and method 'onClick'");
    target.mIvDismiss = Utils.castView(view, R.id.iv_dismiss, "field 'mIvDismiss'", ImageView.class);
    ivDismissView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread's next pass,
    // so a quick double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The day/night row gets no field on the target and is only clickable. Both listeners share
    // one onClick, which receives the clicked view so it can tell them apart.
    view = Utils.findRequiredView(source, R.id.ll_dayNight, "method 'onClick'");
    llDayNightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The array follows the order tiny, small, normal, large, huge, so index 0 holds the smallest
    // font label and index 4 the largest.
    target.seekbarText = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.seekbar_select_tiny, "field 'seekbarText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.seekbar_select_small, "field 'seekbarText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.seekbar_select_normal, "field 'seekbarText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.seekbar_select_large, "field 'seekbarText'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.seekbar_select_huge, "field 'seekbarText'", TextView.class));
    // Read from resources rather than from views, so unbind leaves it in place.
    target.fontSizeArr = source.getContext().getResources().getStringArray(R.array.menu_item_font_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    SafeguardEyesColorSettingManager target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSafeguardEyesDialogRootview = null;
    target.mTvSafeguardEyes = null;
    target.mDayNightIcon = null;
    target.mDayNight = null;
    target.mTvFontSize = null;
    target.mRvSafeguardEyes = null;
    target.mSeekBar = null;
    target.mIvDismiss = null;
    target.seekbarText = null;

    // Listeners are removed so the views no longer reference the target through the anonymous
    // listener classes.
    ivDismissView.setOnClickListener(null);
    ivDismissView = null;
    llDayNightView.setOnClickListener(null);
    llDayNightView = null;
  }
}
