/*
 * Runnable that, when run, calls MainActivity.onDefaultImageTimeout for the activity given to
 * create.
 */
package com.braranor.browser;

final class MainActivityDefaultImgRunnable implements Runnable {
   private final MainActivity activity;

   private MainActivityDefaultImgRunnable(MainActivity activity) {
      this.activity = activity;
   }

   public static Runnable create(MainActivity activity) {
      return new MainActivityDefaultImgRunnable(activity);
   }

   @Override
   public void run() {
      MainActivity.onDefaultImageTimeout(this.activity);
   }
}
