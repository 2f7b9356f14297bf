package com.braranor.browser;

import android.view.View;

/**
 * Bound to one fixed index. Every click hands that index and the view to
 * MainPageActivity._lambda$showUserProtocol$0.
 */
final class MainPageUserProtocolClickListener implements View.OnClickListener {
   private final MainPageActivity activity;
   private final int index;

   private MainPageUserProtocolClickListener(MainPageActivity activity, int index) {
      this.activity = activity;
      this.index = index;
   }

   public static View.OnClickListener create(MainPageActivity activity, int index) {
      return new MainPageUserProtocolClickListener(activity, index);
   }

   @Override
   public void onClick(View view) {
      MainPageActivity._lambda$showUserProtocol$0(this.activity, this.index, view);
   }
}
