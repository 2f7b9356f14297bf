/*
 * Asks the user for HTTP authentication credentials. The title is the localized prompt followed by
 * the host and the realm. Confirm passes the typed username and password to the callback. Cancel,
 * the back key and a touch outside the dialog call cancel.
 */
package com.braranor.sumebrowser.core.impl.httpauth;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.apis.HttpAuthCallback;

public class HttpAuthDialog {

    public static void showHttpAuthDialog(Activity activity, HttpAuthCallback httpAuthCallback) {
        View login = LayoutInflater.from(activity).inflate(R.layout.dlg_httpauth, null);
        final EditText et_username = (EditText) login.findViewById(R.id.et_username);
        final EditText et_password = (EditText) login.findViewById(R.id.et_password);

        StringBuilder sb = new StringBuilder(activity.getString(R.string.http_auth_title));
        sb.append(" ").append(httpAuthCallback.getHost()).append(" ").append(httpAuthCallback.getRealm());
        MaterialDialog.Builder httpAuthBuilder = new MaterialDialog.Builder(activity);
        // With autoDismiss off, the buttons do not close the dialog themselves; onAny closes it
        // after telling the callback. A touch outside cancels the dialog, which goes through
        // cancelListener.
        httpAuthBuilder.title(sb.toString()).customView(login, false).positiveText(R.string.confirm).negativeText(R.string.cancel).canceledOnTouchOutside(true).autoDismiss(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // Passes the text exactly as typed; empty fields are allowed.
                            httpAuthCallback.proceed(et_username.getText().toString(), et_password.getText().toString());
                            dialog.dismiss();
                        } else if (which == DialogAction.NEGATIVE) {
                            httpAuthCallback.cancel();
                            dialog.dismiss();
                        }
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reached by the back key or a touch outside, which neither button handler
                        // sees.
                        httpAuthCallback.cancel();
                    }
                })
                .show();
    }

}
