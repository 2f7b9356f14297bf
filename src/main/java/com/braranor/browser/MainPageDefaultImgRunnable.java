package com.braranor.browser;

/**
 * When run, calls MainPageActivity._lambda$showDefaultImg$3 for the held activity.
 */
final class MainPageDefaultImgRunnable implements Runnable {
   private final MainPageActivity activity;

   private MainPageDefaultImgRunnable(MainPageActivity activity) {
      this.activity = activity;
   }

   public static Runnable create(MainPageActivity activity) {
      return new MainPageDefaultImgRunnable(activity);
   }

   @Override
   public void run() {
      MainPageActivity._lambda$showDefaultImg$3(this.activity);
   }
}
