package com.braranor.sumebrowser.ui.toolbar;

import android.view.View;

import com.braranor.sumebrowser.core.impl.tabmodel.ActivityTabModel;

/**
 * Keeps the tab model captured at creation and passes it, with the clicked view, to
 * bottombar.onRestoreClicked on every click.
 */
final class RestoreClickListener implements View.OnClickListener {
  private final Bottombar bottombar;

  private final ActivityTabModel tabModel;

  private RestoreClickListener(Bottombar bottombar, ActivityTabModel tabModel) {
    this.bottombar = bottombar;
    this.tabModel = tabModel;
  }

  public static View.OnClickListener create(Bottombar bottombar, ActivityTabModel tabModel) {
    return new RestoreClickListener(bottombar, tabModel);
  }

  @Override
  public void onClick(View view) {
    bottombar.onRestoreClicked(tabModel, view);
  }
}
