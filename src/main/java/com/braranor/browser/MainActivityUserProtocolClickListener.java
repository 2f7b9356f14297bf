/*
 * Click listener that holds one activity and an index. Each click calls
 * MainActivity.onProtocolButtonClick with both and the view, so one class can serve several
 * buttons told apart by index.
 */
package com.braranor.browser;

import android.view.View;

final class MainActivityUserProtocolClickListener implements View.OnClickListener {
   private final MainActivity activity;
   private final int index;

   private MainActivityUserProtocolClickListener(MainActivity activity, int index) {
      this.activity = activity;
      this.index = index;
   }

   public static View.OnClickListener create(MainActivity activity, int index) {
      return new MainActivityUserProtocolClickListener(activity, index);
   }

   @Override
   public void onClick(View view) {
      MainActivity.onProtocolButtonClick(this.activity, this.index, view);
   }
}
