/*
 * Binds UmeImageDialog's image container and close button, and sends debounced clicks on the close
 * button to the dialog's onClick. The one-argument constructor searches the window's decor view,
 * while the dialog itself passes its inflated layout as the source. The close view is kept so
 * unbind can remove its listener after clearing the fields. A second unbind call throws.
 */
package com.braranor.commontools.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.commontools.R;

public class UmeImageDialog_ViewBinding implements Unbinder {
  private UmeImageDialog target;

  private View viewClose;

  @UiThread
  public UmeImageDialog_ViewBinding(UmeImageDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UmeImageDialog_ViewBinding(final UmeImageDialog target, View source) {
    this.target = target;

    View view;
    target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.ume_dialog_image_container, "field 'mImageContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ume_dialog_close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.ume_dialog_close, "field 'mClose'", ImageView.class);
    // Stored only so unbind can later detach the listener set below.
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UmeImageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageContainer = null;
    target.mClose = null;

    // Detaching the listener stops the close button from calling back into a dialog whose fields
    // are already cleared.
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
