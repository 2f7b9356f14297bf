package com.braranor.sumebrowser.ui.toolbar;

import android.widget.PopupWindow;

/**
 * Calls bottombar.onRestorePopupDismissed each time the popup it is attached to is dismissed.
 */
final class DismissListener implements PopupWindow.OnDismissListener {
  private final Bottombar bottombar;

  private DismissListener(Bottombar bottombar) {
    this.bottombar = bottombar;
  }

  public static PopupWindow.OnDismissListener create(Bottombar bottombar) {
    return new DismissListener(bottombar);
  }

  @Override
  public void onDismiss() {
    bottombar.onRestorePopupDismissed();
  }
}
