/*
 * Dialog key listener that hands every key event to MainActivity.onProtocolDialogKey and returns
 * its result, which tells the dialog whether the key was consumed.
 */
package com.braranor.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MainActivityUserProtocolKeyListener implements DialogInterface.OnKeyListener {
   private final MainActivity activity;

   private MainActivityUserProtocolKeyListener(MainActivity activity) {
      this.activity = activity;
   }

   public static DialogInterface.OnKeyListener create(MainActivity activity) {
      return new MainActivityUserProtocolKeyListener(activity);
   }

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      return MainActivity.onProtocolDialogKey(this.activity, dialog, keyCode, event);
   }
}
