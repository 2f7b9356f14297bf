package com.braranor.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener. The value returned by MainPageActivity._lambda$showUserProtocol$1 tells the
 * dialog whether the key was consumed.
 */
final class MainPageUserProtocolKeyListener implements DialogInterface.OnKeyListener {
   private final MainPageActivity activity;

   private MainPageUserProtocolKeyListener(MainPageActivity activity) {
      this.activity = activity;
   }

   public static DialogInterface.OnKeyListener create(MainPageActivity activity) {
      return new MainPageUserProtocolKeyListener(activity);
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return MainPageActivity._lambda$showUserProtocol$1(this.activity, dialog, keyCode, event);
   }
}
