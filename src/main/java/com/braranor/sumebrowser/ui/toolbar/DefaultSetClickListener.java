package com.braranor.sumebrowser.ui.toolbar;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Captures the popup and preferences at creation, so every click acts on those same objects rather
 * than ones looked up at click time. Forwards them with the view to
 * bottombar.onSetDefaultClicked.
 */
final class DefaultSetClickListener implements View.OnClickListener {
  private final Bottombar bottombar;

  private final PopupWindow popupWindow;

  private final SharedPreferences preferences;

  private DefaultSetClickListener(Bottombar bottombar, PopupWindow popupWindow,
      SharedPreferences preferences) {
    this.bottombar = bottombar;
    this.popupWindow = popupWindow;
    this.preferences = preferences;
  }

  public static View.OnClickListener create(Bottombar bottombar, PopupWindow popupWindow,
      SharedPreferences preferences) {
    return new DefaultSetClickListener(bottombar, popupWindow, preferences);
  }

  @Override
  public void onClick(View view) {
    bottombar.onSetDefaultClicked(popupWindow, preferences, view);
  }
}
