/*
 * Connects SafeguardEyesColorSettingManager1 to its inflated layout. The constructor looks up each
 * required view by id, stores it in the target's fields, wires the dismiss icon to target.onClick
 * and loads fontSizeArr from resources. unbind clears those fields and the click listener, and it
 * may run only once.
 */
package com.braranor.selfspread.view;

import android.content.Context;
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

public class SafeguardEyesColorSettingManager1_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterward marks the bindings as cleared.
   */
  private SafeguardEyesColorSettingManager1 target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View dismissView;

  @UiThread
  public SafeguardEyesColorSettingManager1_ViewBinding(final SafeguardEyesColorSettingManager1 target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view has another type; the
    // quoted text names the field in that error.
    target.mSafeguardEyesDialogRootview = Utils.findRequiredViewAsType(source, R.id.safeguard_eyes_dialog_rootview, "field 'mSafeguardEyesDialogRootview'", LinearLayout.class);
    target.mTvSafeguardEyes = Utils.findRequiredViewAsType(source, R.id.tv_safeguard_eyes, "field 'mTvSafeguardEyes'", TextView.class);
    target.mTvFontSize = Utils.findRequiredViewAsType(source, R.id.tv_font_size, "field 'mTvFontSize'", TextView.class);
    target.mRvSafeguardEyes = Utils.findRequiredViewAsType(source, R.id.rv_safeguard_eyes, "field 'mRvSafeguardEyes'", RecyclerView.class);
    target.mRvFontSize = Utils.findRequiredViewAsType(source, R.id.rv_font_size, "field 'mRvFontSize'", RecyclerView.class);
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    View view = Utils.findRequiredView(source, R.id.iv_dismiss, "field 'mIvDismiss' and method 'onClick'");
    target.mIvDismiss = Utils.castView(view, R.id.iv_dismiss, "field 'mIvDismiss'", ImageView.class);
    dismissView = view;
    // Debounces rapid repeated clicks, then passes the clicked view to target.onClick, which
    // dismisses the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    Context context = source.getContext();
    target.fontSizeArr = context.getResources().getStringArray(R.array.menu_item_font_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    SafeguardEyesColorSettingManager1 target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSafeguardEyesDialogRootview = null;
    target.mTvSafeguardEyes = null;
    target.mTvFontSize = null;
    target.mRvSafeguardEyes = null;
    target.mRvFontSize = null;
    target.mLine = null;
    target.mIvDismiss = null;

    dismissView.setOnClickListener(null);
    dismissView = null;
  }
}
