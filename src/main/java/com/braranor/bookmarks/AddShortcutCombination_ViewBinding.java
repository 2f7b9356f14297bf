/*
 * Butter Knife view binding for AddShortcutCombination. The constructor finds each required view
 * under a source view, stores it in the matching target field, and routes clicks on seven views to
 * target.onClick through debouncing listeners. It also groups three item images and three cross
 * icons into two lists. unbind clears the fields and detaches the listeners, and it can run only
 * once per binding.
 */
package com.braranor.bookmarks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddShortcutCombination_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks bindings that are already cleared.
   */
  private AddShortcutCombination target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners later.
   */
  private View titleBackView;

  private View bookmarkItemView;

  private View bookmarkFolderView;

  private View clearTitleView;

  private View lightappItemView;

  private View senddesktopItemView;

  private View sureTextView;

  @UiThread
  public AddShortcutCombination_ViewBinding(AddShortcutCombination target) {
    // Uses the window's decor view as the source, so the whole activity hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddShortcutCombination_ViewBinding(final AddShortcutCombination target, View source) {
    this.target = target;

    View view;
    // A missing view makes Butter Knife's find methods throw IllegalStateException; the
    // description string names the field in that message.
    target.mIvTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTop'", ImageView.class);
    target.mBgView3 = Utils.findRequiredView(source, R.id.location_wrapper, "field 'mBgView3'");
    view = Utils.findRequiredView(source, R.id.iv_clear_title, "field 'mClearInputImageView' and method 'onClick'");
    target.mClearInputImageView = Utils.castView(view, R.id.iv_clear_title, "field 'mClearInputImageView'", ImageView.class);
    clearTitleView = view;
    // Butter Knife's DebouncingOnClickListener drops clicks that arrive before its previous click
    // has been re-enabled on the main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRoot = Utils.findRequiredView(source, R.id.save_shortcut_wrapper, "field 'mRoot'");
    view = Utils.findRequiredView(source, R.id.lightapp_item_top, "field 'mTest1' and method 'onClick'");
    target.mTest1 = Utils.castView(view, R.id.lightapp_item_top, "field 'mTest1'", FrameLayout.class);
    lightappItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookmark_item_top, "field 'mTest2' and method 'onClick'");
    target.mTest2 = Utils.castView(view, R.id.bookmark_item_top, "field 'mTest2'", FrameLayout.class);
    bookmarkItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.senddesktop_item_top, "field 'mTest3' and method 'onClick'");
    target.mTest3 = Utils.castView(view, R.id.senddesktop_item_top, "field 'mTest3'", FrameLayout.class);
    senddesktopItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mShortcutTitle = Utils.findRequiredViewAsType(source, R.id.url_title, "field 'mShortcutTitle'", EditText.class);
    target.mShortcutUrl = Utils.findRequiredViewAsType(source, R.id.address, "field 'mShortcutUrl'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txt_sure, "field 'txtOk' and method 'onClick'");
    target.txtOk = Utils.castView(view, R.id.txt_sure, "field 'txtOk'", TextView.class);
    sureTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookmark_folder, "field 'mBookmarkFolder' and method 'onClick'");
    target.mBookmarkFolder = Utils.castView(view, R.id.bookmark_folder, "field 'mBookmarkFolder'", Button.class);
    bookmarkFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_linear_back, "field 'mTitleBack' and method 'onClick'");
    target.mTitleBack = Utils.castView(view, R.id.title_linear_back, "field 'mTitleBack'", LinearLayout.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both lists use the same fixed order: light app, bookmark, send to desktop. Index i in
    // mSelectorButtons and in mSelectorIcons therefore refers to the same option.
    target.mSelectorButtons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.lightapp_item_img, "field 'mSelectorButtons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.bookmark_item_img, "field 'mSelectorButtons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.senddesktop_item_img, "field 'mSelectorButtons'", ImageView.class));
    target.mSelectorIcons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.lightapp_cross_icon, "field 'mSelectorIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.bookmark_cross_icon, "field 'mSelectorIcons'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.senddesktop_cross_icon, "field 'mSelectorIcons'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShortcutCombination target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds the views.
    target.mIvTop = null;
    target.mBgView3 = null;
    target.mClearInputImageView = null;
    target.mRoot = null;
    target.mTest1 = null;
    target.mTest2 = null;
    target.mTest3 = null;
    target.mShortcutTitle = null;
    target.mShortcutUrl = null;
    target.txtOk = null;
    target.mBookmarkFolder = null;
    target.mTitleBack = null;
    target.mSelectorButtons = null;
    target.mSelectorIcons = null;

    // The anonymous listeners hold target, so each one is detached before its view reference is
    // dropped.
    clearTitleView.setOnClickListener(null);
    clearTitleView = null;
    lightappItemView.setOnClickListener(null);
    lightappItemView = null;
    bookmarkItemView.setOnClickListener(null);
    bookmarkItemView = null;
    senddesktopItemView.setOnClickListener(null);
    senddesktopItemView = null;
    sureTextView.setOnClickListener(null);
    sureTextView = null;
    bookmarkFolderView.setOnClickListener(null);
    bookmarkFolderView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
