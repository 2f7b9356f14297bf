package com.braranor.sumebrowser.ui.toolbar;

/**
 * Calls bottombar.dismissRestorePopupIfShowing each time it is run (the restore bar's timeout).
 */
final class AutoDismissTask implements Runnable {
  private final Bottombar bottombar;

  private AutoDismissTask(Bottombar bottombar) {
    this.bottombar = bottombar;
  }

  public static Runnable create(Bottombar bottombar) {
    return new AutoDismissTask(bottombar);
  }

  @Override
  public void run() {
    bottombar.dismissRestorePopupIfShowing();
  }
}
