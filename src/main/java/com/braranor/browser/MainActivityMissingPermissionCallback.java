/*
 * Dialog button callback that passes the dialog and the pressed action to
 * MainActivity.onMissingPermissionAnswer, together with the activity given to create, so the
 * activity decides what each button does.
 */
package com.braranor.browser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class MainActivityMissingPermissionCallback implements MaterialDialog.SingleButtonCallback {
   private final MainActivity activity;

   private MainActivityMissingPermissionCallback(MainActivity activity) {
      this.activity = activity;
   }

   public static MaterialDialog.SingleButtonCallback create(MainActivity activity) {
      return new MainActivityMissingPermissionCallback(activity);
   }

   @Override
   public void onClick(MaterialDialog dialog, DialogAction action) {
      MainActivity.onMissingPermissionAnswer(this.activity, dialog, action);
   }
}
