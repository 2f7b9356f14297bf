package com.braranor.sumebrowser.ui.toolbar;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Holds only the popup and passes it, with the clicked view, to the static
 * Bottombar.dismissPopup. No Bottombar instance is needed.
 */
final class DefaultPopupClickListener implements View.OnClickListener {
  private final PopupWindow popupWindow;

  private DefaultPopupClickListener(PopupWindow popupWindow) {
    this.popupWindow = popupWindow;
  }

  public static View.OnClickListener create(PopupWindow popupWindow) {
    return new DefaultPopupClickListener(popupWindow);
  }

  @Override
  public void onClick(View view) {
    Bottombar.dismissPopup(popupWindow, view);
  }
}
