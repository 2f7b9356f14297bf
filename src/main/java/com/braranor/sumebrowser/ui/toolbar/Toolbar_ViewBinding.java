/*
 * Binds the six Toolbar views by id from the given source view and clears them again on unbind.
 * Every lookup is required and typed, so a missing id or a view of the wrong class throws during
 * construction. No listeners are installed here because Toolbar adds its own, so unbind only nulls
 * the fields and throws if it is called a second time.
 */
package com.braranor.sumebrowser.ui.toolbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.ui.widget.ToolbarProgressBar;

public class Toolbar_ViewBinding implements Unbinder {
  private Toolbar target;

  @UiThread
  public Toolbar_ViewBinding(Toolbar target) {
    // Searches the Toolbar's own hierarchy, which is where Toolbar inflates its layout before
    // binding.
    this(target, target);
  }

  @UiThread
  public Toolbar_ViewBinding(Toolbar target, View source) {
    this.target = target;

    target.mAddressBar = Utils.findRequiredView(source, R.id.address_bar_layout, "field 'mAddressBar'");
    target.mSecurityButton = Utils.findRequiredViewAsType(source, R.id.security_button, "field 'mSecurityButton'", ImageButton.class);
    target.mUrlBar = Utils.findRequiredViewAsType(source, R.id.url_bar, "field 'mUrlBar'", TextView.class);
    target.mRefreshButton = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'mRefreshButton'", ImageButton.class);
    target.mStopButton = Utils.findRequiredViewAsType(source, R.id.btn_stop, "field 'mStopButton'", ImageButton.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ToolbarProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Toolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressBar = null;
    target.mSecurityButton = null;
    target.mUrlBar = null;
    target.mRefreshButton = null;
    target.mStopButton = null;
    target.mProgressBar = null;
  }
}
