/*
 * Connects the title bar holder to its inflated bar view. The constructor finds the back icon and
 * the title by id and stores them in the holder's fields. It also sends back-icon clicks to the
 * holder's onClick, and unbind undoes all of it exactly once.
 */
package com.braranor.sumebrowser.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranor.sumebrowser.R;

public class PreferenceDefaultBrowserActivity$TitleBarViewHolder_ViewBinding implements Unbinder {
  private PreferenceDefaultBrowserActivity.TitleBarViewHolder target;

  /**
   * Kept so unbind can still remove the back icon's listener after the holder's field has been set
   * to null.
   */
  private View backIconView;

  @UiThread
  public PreferenceDefaultBrowserActivity$TitleBarViewHolder_ViewBinding(final PreferenceDefaultBrowserActivity.TitleBarViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_back_icon, "field 'actionBarBackIcon' and method 'onClick'");
    target.actionBarBackIcon = Utils.castView(view, R.id.action_back_icon, "field 'actionBarBackIcon'", ImageView.class);
    backIconView = view;
    // Clicks go through a debouncing listener, so rapid repeated taps on the back icon are
    // collapsed rather than each one calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.actionBarBacktitle = Utils.findRequiredViewAsType(source, R.id.action_back_title, "field 'actionBarBacktitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceDefaultBrowserActivity.TitleBarViewHolder target = this.target;
    // A null target means unbind has already run, so a second call fails loudly instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBarBackIcon = null;
    target.actionBarBacktitle = null;

    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
