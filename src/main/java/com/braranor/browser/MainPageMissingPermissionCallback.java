package com.braranor.browser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dialog button callback that passes the dialog and the pressed action to
 * MainPageActivity._lambda$showMissingPermissionDialog$4 for the held activity.
 */
final class MainPageMissingPermissionCallback implements MaterialDialog.SingleButtonCallback {
   private final MainPageActivity activity;

   private MainPageMissingPermissionCallback(MainPageActivity activity) {
      this.activity = activity;
   }

   public static MaterialDialog.SingleButtonCallback create(MainPageActivity activity) {
      return new MainPageMissingPermissionCallback(activity);
   }

   @Override
   public void onClick(MaterialDialog dialog, DialogAction action) {
      MainPageActivity._lambda$showMissingPermissionDialog$4(this.activity, dialog, action);
   }
}
