package com.braranor.sumebrowser.ui.toolbar;

import android.view.View;

/**
 * Forwards each click and its view to bottombar.onRestoreCloseClicked. It holds no other state.
 */
final class ShutdownClickListener implements View.OnClickListener {
  private final Bottombar bottombar;

  private ShutdownClickListener(Bottombar bottombar) {
    this.bottombar = bottombar;
  }

  public static View.OnClickListener create(Bottombar bottombar) {
    return new ShutdownClickListener(bottombar);
  }

  @Override
  public void onClick(View view) {
    bottombar.onRestoreCloseClicked(view);
  }
}
