package com.braranor.browser;

/**
 * When run, calls MainPageActivity._lambda$showDefault$2 for the held activity.
 */
final class MainPageDefaultRunnable implements Runnable {
   private final MainPageActivity activity;

   private MainPageDefaultRunnable(MainPageActivity activity) {
      this.activity = activity;
   }

   public static Runnable create(MainPageActivity activity) {
      return new MainPageDefaultRunnable(activity);
   }

   @Override
   public void run() {
      MainPageActivity._lambda$showDefault$2(this.activity);
   }
}
