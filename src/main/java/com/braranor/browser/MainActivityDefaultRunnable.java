/*
 * Runnable that, when run, calls MainActivity.showSplashAdOrDefault for the activity given to
 * create.
 */
package com.braranor.browser;

final class MainActivityDefaultRunnable implements Runnable {
   private final MainActivity activity;

   private MainActivityDefaultRunnable(MainActivity activity) {
      this.activity = activity;
   }

   public static Runnable create(MainActivity activity) {
      return new MainActivityDefaultRunnable(activity);
   }

   @Override
   public void run() {
      MainActivity.showSplashAdOrDefault(this.activity);
   }
}
