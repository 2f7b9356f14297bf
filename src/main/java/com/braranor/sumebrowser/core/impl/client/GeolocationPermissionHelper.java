/*
 * Answers a page's geolocation request from a stored per-origin choice, or asks the user with a
 * dialog and optionally stores the answer. Status 1 grants, 2 denies, and 0 shows Allow and Deny
 * buttons with a "remember" checkbox that is checked by default. Any other status leaves the
 * callback uninvoked.
 */
package com.braranor.sumebrowser.core.impl.client;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.GeolocationPermissions;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.db.BrowserDBService;

public class GeolocationPermissionHelper {

    public static void requestGeolocationPermission(final Activity activity,
                                                    final String origin,
                                                    final GeolocationPermissions.Callback callback) {
        // The lookup runs on the calling thread before any dialog is shown.
        final int status = BrowserDBService.getInstance().getStatusForGeolocation(origin);
        // Stored status: 1 allowed, 2 denied, 0 ask the user
        if (status == 1) {
            callback.invoke(origin, true, true);
        } else if (status == 2) {
            callback.invoke(origin, false, false);
        } else if (status == 0) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.lbspermistitle)
                    .content(activity.getString(R.string.lbspermisinfo))
                    .positiveText(R.string.allow)
                    .negativeText(R.string.deny)
                    .checkBoxPromptRes(R.string.remember_my_choice, true, null)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                // The checkbox doubles as the retain flag passed to the callback,
                                // so an unchecked grant applies only to this request.
                                callback.invoke(origin, true, dialog.isPromptCheckBoxChecked());
                                if (dialog.isPromptCheckBoxChecked()) {
                                    // A remembered grant is stored for the origin and also turns
                                    // on the global allow-geolocation setting.
                                    BrowserDBService.getInstance().updateGeolocation(origin, true);
                                    WebEngine.getInstance().getSettingsModel().setAllowGeolocation(true);
                                }
                            } else if (which == DialogAction.NEGATIVE) {
                                // A denial is never retained by the callback, even when the
                                // checkbox stores it for the origin.
                                callback.invoke(origin, false, false);
                                if (dialog.isPromptCheckBoxChecked()) {
                                    BrowserDBService.getInstance().updateGeolocation(origin, false);
                                }
                            }
                        }
                    }).show();
        }
    }
}
