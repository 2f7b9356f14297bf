/*
 * Handles certificate errors for a web view either by replaying a stored decision for the host or
 * by asking the user in a dialog. errorFlags folds the SslError kinds into a bit set. That set
 * keys the stored lookup and any decision saved from the dialog, and buildErrorMessage turns the
 * same bits into the dialog text. On either path the handler is given proceed or cancel, and the
 * optional callback gets the same outcome. showCertificateDialog can be opened from the warning
 * dialog to list subject, issuer and validity.
 */
package com.braranor.sumebrowser.core.impl.ssl;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SslErrorDialogs {
    /**
     * Bits local to this class, each a distinct power of two so any mix of errors fits one int;
     * untrusted plus expired is 1 | 4 = 5.
     */
    private final static int flagUntrusted = 1;
    private final static int flagIdMismatch = 1 << 1;
    private final static int flagExpired = 1 << 2;
    private final static int flagInvalid = 1 << 3;
    private final static int flagNotValid = 1 << 4;
    private final static int flagDateInvalid = 1 << 5;

    /**
     * Told true when loading proceeds and false when it is cancelled, whether the answer came from
     * the stored decision or from the dialog.
     */
    public interface UserDecisionCallback {
        void onUserDecision(boolean allowed);
    }

    /**
     * Decide whether or not to proceed with loading the resource given the error.
     * This will pass through the SSL exception database, but if the exception
     * was not previously handled a dialog will be displayed.
     *
     * @param handler The SslErrorHandler to call when the user makes a decision.
     * @param error   The SSL error object.
     * @return true if handling is being done by the user
     */
    public static boolean handleSslError(final Activity activity,
                                         final SslErrorHandler handler,
                                         final SslError error,
                                         final UserDecisionCallback userDecisionCallback) {
        // The application context serves strings and inflation, while the activity hosts the
        // snackbars and dialogs.
        Context context = activity.getApplicationContext();
        String authorityUnknown = context.getResources().getString(R.string.unknown_autority);
        String authority = authorityUnknown;
        boolean hasAuthority = true;

        try {
            // Takes the authority part of the error's URL; if the URL cannot be parsed, authority
            // keeps the localized unknown-authority text and no stored decision is looked up.
            URL url = new URL(error.getUrl());
            authority = url.getAuthority();
        } catch (MalformedURLException e) {
            hasAuthority = false;
        }
        boolean showSslDialog = true;
        if (hasAuthority) {
            // A stored status of 1 proceeds and 2 cancels, each without asking, when it was given
            // for this error's flags. Any other value, including 0, falls through to the dialog.
            switch (BrowserDBService.getInstance().getStatusForAuthority(authority, errorFlags(error))) {
                case 0: // fall through
                default:
                    showSslDialog = true;
                    break;
                case 1:
                    handler.proceed();
                    if (null != userDecisionCallback) {
                        userDecisionCallback.onUserDecision(true);
                    }
                    // Since no dialog appears on this path, the snackbar tells the user that the
                    // stored choice was applied for this host.
                    Snackbar.make(activity.getWindow().getDecorView(),
                            String.format(activity.getResources().getString(R.string.SslExceptionAccessAllowedByUserToast),
                                    authority),
                            Snackbar.LENGTH_SHORT).show();
                    showSslDialog = false;
                    break;
                case 2:
                    handler.cancel();
                    if (null != userDecisionCallback) {
                        userDecisionCallback.onUserDecision(false);
                    }
                    Snackbar.make(activity.getWindow().getDecorView(), String.format(activity.getResources().getString(R.string.SslExceptionAccessDisallowedByUserToast),
                            authority),
                            Snackbar.LENGTH_SHORT).show();
                    showSslDialog = false;
                    break;
            }
        }


        if (showSslDialog) {
            // The same flags that went to the lookup above; a choice saved from this dialog is
            // stored with exactly this value.
            final int flags = errorFlags(error);
            StringBuilder ssl_error_dialog_string = new StringBuilder();
            // Html.fromHtml turns each <br/> into a line break, and toString keeps only the plain
            // text for the TextView.
            ssl_error_dialog_string.append(Html.fromHtml(buildErrorMessage(context, flags)));
            // Inflated without a parent because the dialog hosts it as its custom view.
            View viewSslWarning = LayoutInflater.from(context).inflate(R.layout.dlg_ssl_warning, null);
            TextView textViewSslWarning = (TextView) viewSslWarning.findViewById(R.id.content);
            textViewSslWarning.setText(ssl_error_dialog_string.toString());
            viewSslWarning.findViewById(R.id.btn_certificate_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the certificate dialog on top with an empty explanation, so that line
                    // is hidden; the warning dialog stays open underneath.
                    showCertificateDialog(activity, error.getCertificate(), R.string.dialog_ssl_title, R.mipmap.icon_security_warning, "");
                }
            });
            // Final copy for the dialog callback; it holds the unknown-authority text when the URL
            // could not be parsed.
            final String host = authority;
            new MaterialDialog.Builder(activity).iconRes(R.mipmap.icon_security_warning)
                    .title(R.string.dialog_ssl_title)
                    .customView(viewSslWarning, false)
                    .positiveText(R.string.Continue)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .autoDismiss(false)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Each button resolves the handler exactly once. Dismissing in another
                            // way is disabled by the false settings before this.
                            if (which == DialogAction.POSITIVE) {
                                handler.proceed();
                                if (null != userDecisionCallback) {
                                    userDecisionCallback.onUserDecision(true);
                                }
                                // autoDismiss is off, so the dialog stays open until it is
                                // dismissed here.
                                dialog.dismiss();
                                // Saved only when the prompt checkbox is checked, under host and
                                // flags, with true for allow; the negative branch saves false.
                                if (dialog.isPromptCheckBoxChecked()) {
                                    BrowserDBService.getInstance().updateSslException(host, flags, true);
                                }
                            } else if (which == DialogAction.NEGATIVE) {
                                handler.cancel();
                                if (null != userDecisionCallback) {
                                    userDecisionCallback.onUserDecision(false);
                                }
                                dialog.dismiss();
                                if (dialog.isPromptCheckBoxChecked()) {
                                    BrowserDBService.getInstance().updateSslException(host, flags, false);
                                }
                            }

                        }
                    }).show();
        }
        // True means the decision now rests with the dialog and arrives later through the handler
        // and callback; false means the stored decision was already applied.
        return showSslDialog;
    }

    public static void showCertificateDialog(Activity activity, SslCertificate certificate, @StringRes int title, @DrawableRes int iconId, String explain) {
        // A null certificate shows nothing.
        if (null != certificate) {
            View viewSslCertificate = LayoutInflater.from(activity).inflate(R.layout.dlg_ssl_certificate, null);
            TextView textViewExplain = (TextView) viewSslCertificate.findViewById(R.id.certificate_info);
            // An empty explain hides the explanation line.
            if (TextUtils.isEmpty(explain)) {
                textViewExplain.setVisibility(View.GONE);
            } else {
                textViewExplain.setText(explain);
            }
            TextView textViewCertIssuedTo = (TextView) viewSslCertificate.findViewById(R.id.issued_to);
            LinearLayout layoutIssuedTo = (LinearLayout) viewSslCertificate.findViewById(R.id.layout_issued_to);
            TextView textViewCertIssuedBy = (TextView) viewSslCertificate.findViewById(R.id.issued_by);
            LinearLayout layoutIssuedBy = (LinearLayout) viewSslCertificate.findViewById(R.id.layout_issued_by);
            TextView textViewCertIssuedValid = (TextView) viewSslCertificate.findViewById(R.id.valid_to);
            LinearLayout layoutIssuedValid = (LinearLayout) viewSslCertificate.findViewById(R.id.layout_valid);
            textViewCertIssuedTo.getPaint().setFakeBoldText(true);
            textViewCertIssuedBy.getPaint().setFakeBoldText(true);
            textViewCertIssuedValid.getPaint().setFakeBoldText(true);

            SslCertificate.DName toName = certificate.getIssuedTo();
            SslCertificate.DName byName = certificate.getIssuedBy();
            String toCommonName = "", toOrg = "", toOrgUnit = "";
            String byCommonName = "", byOrg = "", byOrgUnit = "";
            // A missing name or an empty name part adds no row, so a section can stay empty.
            if (null != toName) {
                toCommonName = toName.getCName();
                toOrg = toName.getOName();
                toOrgUnit = toName.getUName();
            }
            if (null != byName) {
                byCommonName = byName.getCName();
                byOrg = byName.getOName();
                byOrgUnit = byName.getUName();
            }
            if (!TextUtils.isEmpty(toCommonName)) {
                layoutIssuedTo.addView(createCertRow(activity, R.string.ssl_common_name, toCommonName));
            }
            if (!TextUtils.isEmpty(toOrg)) {
                layoutIssuedTo.addView(createCertRow(activity, R.string.ssl_organization, toOrg));
            }
            if (!TextUtils.isEmpty(toOrgUnit)) {
                layoutIssuedTo.addView(createCertRow(activity, R.string.ssl_organization_unit, toOrgUnit));
            }
            if (!TextUtils.isEmpty(byCommonName)) {
                layoutIssuedBy.addView(createCertRow(activity, R.string.ssl_common_name, byCommonName));
            }
            if (!TextUtils.isEmpty(byOrg)) {
                layoutIssuedBy.addView(createCertRow(activity, R.string.ssl_organization, byOrg));
            }
            if (!TextUtils.isEmpty(byOrgUnit)) {
                layoutIssuedBy.addView(createCertRow(activity, R.string.ssl_organization_unit, byOrgUnit));
            }
            // validIssuedDate holds the not-after date and validBeforeDate the not-before date.
            // The first row shows the start under certificate_time and the second the end under
            // valid_until, both as year-month-day.
            Date validIssuedDate = certificate.getValidNotAfterDate();
            Date validBeforeDate = certificate.getValidNotBeforeDate();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            layoutIssuedValid.addView(createCertRow(activity, R.string.certificate_time, simpleDateFormat.format(validBeforeDate)));
            layoutIssuedValid.addView(createCertRow(activity, R.string.valid_until, simpleDateFormat.format(validIssuedDate)));

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
            // Passing -1 for the icon or the title leaves that part out.
            if (iconId != -1) {
                dialog.iconRes(iconId);
            }
            if (title != -1) {
                dialog.title(title);
            }
            // The custom view is wrapped in a scroll view, and unlike the warning dialog this one
            // closes on an outside touch.
            dialog.customView(viewSslCertificate, true).positiveText(R.string.confirm).canceledOnTouchOutside(true).show();
        }
    }

    /**
     * Builds a vertical pair, label over value, with 15 pixels of top padding to space the rows
     * apart.
     */
    private static LinearLayout createCertRow(Activity activity, int key, String value) {
        String keyString = activity.getString(key);
        String valueString = value;
        LinearLayout row = new LinearLayout(activity);
        row.removeAllViews();
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, 15, 0, 0);
        TextView labelTextView = new TextView(activity);
        labelTextView.setText(keyString);
        TextView valueTextView = new TextView(activity);
        valueTextView.setText(valueString);
        row.addView(labelTextView);
        row.addView(valueTextView);
        return row;
    }

    /**
     * Appends the text for each set bit in fixed order, with <br/> tags between them; flags 5 give
     * the untrusted text, a break, then the expired text. Zero gives an empty string.
     */
    private static String buildErrorMessage(Context context, int errors) {
        StringBuilder errorBuffer = new StringBuilder();
        if ((errors & flagUntrusted) == flagUntrusted) {
            errorBuffer.append(context.getString(R.string.ssl_untrusted));
        }

        if ((errors & flagIdMismatch) == flagIdMismatch) {
            if (errorBuffer.length() > 0) {
                errorBuffer.append("<br/>");
            }
            errorBuffer.append(context.getString(R.string.ssl_idmismatch));
        }

        if ((errors & flagExpired) == flagExpired) {
            if (errorBuffer.length() > 0) {
                errorBuffer.append("<br/>");
            }
            errorBuffer.append(context.getString(R.string.ssl_expired));
        }

        if ((errors & flagInvalid) == flagInvalid) {
            if (errorBuffer.length() > 0) {
                errorBuffer.append("<br/>");
            }
            errorBuffer.append(context.getString(R.string.ssl_invalid));
        }

        if ((errors & flagNotValid) == flagNotValid) {
            if (errorBuffer.length() > 0) {
                errorBuffer.append("<br/>");
            }
            errorBuffer.append(context.getString(R.string.ssl_invalid));
        }

        if ((errors & flagDateInvalid) == flagDateInvalid) {
            if (errorBuffer.length() > 0) {
                errorBuffer.append("<br/>");
            }
            errorBuffer.append(context.getString(R.string.ssl_date_invalid));
        }

        return errorBuffer.toString();
    }

    /**
     * Maps SslError kinds to the local bits, with SSL_NOTYETVALID as flagInvalid, SSL_INVALID as
     * flagNotValid and SSL_DATE_INVALID as flagDateInvalid; an untrusted certificate for the wrong
     * host yields 1 | 2 = 3.
     */
    public static int errorFlags(SslError error) {
        final int flags;
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            flags = flagUntrusted;
        } else {
            flags = 0;
        }

        int newFlags = flags;
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            newFlags = newFlags | flagIdMismatch;
        }

        if (error.hasError(SslError.SSL_EXPIRED)) {
            newFlags = newFlags | flagExpired;
        }

        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            newFlags = newFlags | flagInvalid;
        }

        if (error.hasError(SslError.SSL_INVALID)) {
            newFlags = newFlags | flagNotValid;
        }

        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            newFlags = newFlags | flagDateInvalid;
        }
        return newFlags;
    }
}
