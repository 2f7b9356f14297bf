/*
 * Connects the dialog's ViewHolder fields to views inside the inflated dialog layout. It sends
 * debounced clicks from six of those views to ViewHolder.onClick and fills three string fields
 * from resources. The constructor does all lookups at once and throws if a required id is missing
 * or has the wrong type. Each clickable view is also kept in its own field, so unbind can detach
 * its listener after clearing the holder's fields. unbind may run only once.
 */
package com.braranor.commontools.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.commontools.R;

public class UmeGlobalDialog$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private UmeGlobalDialog.ViewHolder target;

  /**
   * The view fields from here on exist only so unbind can remove the click listeners attached in
   * the constructor.
   */
  private View viewTitle;

  private View viewContent;

  private View viewPositive;

  private View viewNegative;

  private View viewTitleContainer;

  private View viewRoot;

  @UiThread
  public UmeGlobalDialog$ViewHolder_ViewBinding(final UmeGlobalDialog.ViewHolder target,
      View source) {
    this.target = target;

    // One local is reused for each clickable view; every lookup is copied into its own field
    // before the next one overwrites it.
    View view;
    // findRequiredViewAsType throws if the id is absent in source or the view is not an ImageView.
    // The quoted description only appears in that error message.
    target.mDialogIcon = Utils.findRequiredViewAsType(source, R.id.umedialog_icon, "field 'mDialogIcon'", ImageView.class);
    target.mPlaceHolder = Utils.findRequiredView(source, R.id.umedialog_place_holder, "field 'mPlaceHolder'");
    // The lookup and the cast are split so the same uncast view can be stored in viewTitle and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.umedialog_title, "field 'mTitleView' and method 'onClick'");
    target.mTitleView = Utils.castView(view, R.id.umedialog_title, "field 'mTitleView'", TextView.class);
    viewTitle = view;
    // The debouncing listener drops further clicks until the main thread re-enables it. A double
    // tap within one frame therefore calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.umedialog_content, "field 'mContentContainer' and method 'onClick'");
    target.mContentContainer = Utils.castView(view, R.id.umedialog_content, "field 'mContentContainer'", LinearLayout.class);
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.positive_button, "field 'mPositiveButton' and method 'onClick'");
    target.mPositiveButton = Utils.castView(view, R.id.positive_button, "field 'mPositiveButton'", TextView.class);
    viewPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.negative_button, "field 'mNegativeButton' and method 'onClick'");
    target.mNegativeButton = Utils.castView(view, R.id.negative_button, "field 'mNegativeButton'", TextView.class);
    viewNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.umedialog_title_container2, "field 'mTitleContainer' and method 'onClick'");
    target.mTitleContainer = Utils.castView(view, R.id.umedialog_title_container2, "field 'mTitleContainer'", LinearLayout.class);
    viewTitleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The button container is bound without a listener; it is not in the onClick id list.
    target.mButtonContainer = Utils.findRequiredView(source, R.id.umedialog_button_container, "field 'mButtonContainer'");
    // The root view is stored as a plain View, so no cast step is needed.
    view = Utils.findRequiredView(source, R.id.umedialog_root_view, "field 'mRootView' and method 'onClick'");
    target.mRootView = view;
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two divider lines are bound as TextViews because initTheme only sets their background
    // colour.
    target.centerLine = Utils.findRequiredViewAsType(source, R.id.umedialog_center_line, "field 'centerLine'", TextView.class);
    target.buttonLine = Utils.findRequiredViewAsType(source, R.id.button_line, "field 'buttonLine'", TextView.class);
    // The strings are resolved through the context of the view being bound, so they follow that
    // context's locale and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // These three strings are the defaults that initTheme falls back to when the data bean gives
    // no button text.
    target.mTitle = res.getString(R.string.alert_dialog_title);
    target.mPositiveTitle = res.getString(R.string.alert_dialog_button1);
    target.mNegativeTitle = res.getString(R.string.alert_dialog_button2);
  }

  @Override
  @CallSuper
  public void unbind() {
    UmeGlobalDialog.ViewHolder target = this.target;
    // A second call throws instead of failing with a NullPointerException on the view fields
    // cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to views in the dialog layout.
    target.mDialogIcon = null;
    target.mPlaceHolder = null;
    target.mTitleView = null;
    target.mContentContainer = null;
    target.mPositiveButton = null;
    target.mNegativeButton = null;
    target.mTitleContainer = null;
    target.mButtonContainer = null;
    target.mRootView = null;
    target.centerLine = null;
    target.buttonLine = null;

    // Removing each listener stops the views from calling back into the ViewHolder after the
    // fields are cleared.
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
    viewPositive.setOnClickListener(null);
    viewPositive = null;
    viewNegative.setOnClickListener(null);
    viewNegative = null;
    viewTitleContainer.setOnClickListener(null);
    viewTitleContainer = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
