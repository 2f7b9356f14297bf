package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.braranor.sumebrowser.R;

/**
 * Default browser checks. Setting the default goes through the system chooser
 * (PreferenceDefaultBrowserActivity), which sends the chosen browser a web page intent.
 */
public class DefaultBrowserHelper {

    private DefaultBrowserHelper() {
    }

    /**
     * True when web links open in this app without asking, i.e. the system resolves a plain http
     * view intent to this package rather than to its chooser.
     */
    public static boolean isDefaultBrowser(Context context) {
        // A bare http address matches every browser's web filter without naming a site.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // When no default is set, MATCH_DEFAULT_ONLY resolves to the system chooser, whose package
        // is not this app's, so the check fails.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * The chooser's intent came back to this app: tells the user whether it is now the default
     * browser (picked "always") or was only chosen this once.
     */
    public static void handleBrowserChooserResult(Intent intent, Context context) {
        // The intent is not read; the outcome is taken from how web links resolve now.
        Toast.makeText(context, isDefaultBrowser(context) ? R.string.ui_default_browser_set
                : R.string.ui_default_browser_not_set, Toast.LENGTH_SHORT).show();
    }
}
