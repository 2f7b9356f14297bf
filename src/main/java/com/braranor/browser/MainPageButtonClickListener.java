package com.braranor.browser;

import android.view.View;

/**
 * Forwards each click to MainPageActivity.SplashAdCallback.access$2500, passing the held callback
 * and the clicked view.
 */
final class MainPageButtonClickListener implements View.OnClickListener {
   private final MainPageActivity.SplashAdCallback callback;

   private MainPageButtonClickListener(MainPageActivity.SplashAdCallback callback) {
      this.callback = callback;
   }

   public static View.OnClickListener create(MainPageActivity.SplashAdCallback callback) {
      return new MainPageButtonClickListener(callback);
   }

   @Override
   public void onClick(View view) {
      MainPageActivity.SplashAdCallback.access$2500(this.callback, view);
   }
}
