package com.braranor.sumebrowser.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.braranor.commontools.util.AppVersionUtil;
import com.braranor.configcenter.store.UpdateChecker;
import com.braranor.sumebrowser.R;

/**
 * Tells the user about a newer version known from the config center's last check: a dialog that
 * offers the download, or, when none is known, a short note that this version is the latest.
 */
public class VersionDialog {

    /**
     * Reads the result of the last update check and sends no request. With silent true, nothing at
     * all is shown when no newer version is known.
     */
    public static void notifyUpdate(final Activity activity, boolean silent) {
        if (!UpdateChecker.hasNewVersion(activity)) {
            if (!silent) {
                Toast.makeText(activity, R.string.setting_about_latest, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The positive button starts the download at once; the close button only dismisses the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.setting_about_download)
                .setNegativeButton(R.string.setting_about_close, null)
                .setPositiveButton(R.string.setting_about_download, (dialog, which) ->
                        AppVersionUtil.startDownload(activity, AppVersionUtil.getDownloadUrl(activity)))
                .show();
    }
}
