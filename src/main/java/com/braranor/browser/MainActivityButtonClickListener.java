/*
 * Click listener that forwards each click, with the view, to
 * MainActivity.SplashAdCallback.onSkipClick together with the callback it was created with.
 */
package com.braranor.browser;

import android.view.View;

final class MainActivityButtonClickListener implements View.OnClickListener {
   private final MainActivity.SplashAdCallback callback;

   private MainActivityButtonClickListener(MainActivity.SplashAdCallback callback) {
      this.callback = callback;
   }

   public static View.OnClickListener create(MainActivity.SplashAdCallback callback) {
      return new MainActivityButtonClickListener(callback);
   }

   @Override
   public void onClick(View view) {
      MainActivity.SplashAdCallback.onSkipClick(this.callback, view);
   }
}
