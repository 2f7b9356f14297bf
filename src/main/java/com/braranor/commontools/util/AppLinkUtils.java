package com.braranor.commontools.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * An app link is a URI whose scheme belongs to an app rather than to the web, such as
 * "weixin://" or "intent://...". Schemes the browser loads itself are not app links.
 */
public class AppLinkUtils {

    private static final String TAG = "AppLinkUtils";

    /**
     * Compared with the lower-cased scheme, so entries must stay lower case. Anything listed here
     * is never treated as an app link.
     */
    private static final String[] BROWSER_SCHEMES = {
            "http", "https", "ftp", "file", "content", "about", "javascript", "data", "blob", "ume", "native"
    };

    private AppLinkUtils() {
    }

    /**
     * Opens text that the user typed when it is an app link some installed app handles.
     *
     * @return true when an app was started, false when the text is not such a link
     */
    public static boolean tryOpenAppLink(Context context, String text) {
        Intent intent = parseAppLink(text);
        // Checking for a handler first makes an unhandled link return false instead of reaching
        // startActivity.
        if (intent == null || !hasHandler(context, intent)) {
            return false;
        }
        // NEW_TASK lets this start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "cannot open app link " + text, e);
            return false;
        }
    }

    /**
     * True for an app link that no installed app can open: there is nothing to launch and
     * nothing for the page to load, so the caller drops it.
     */
    public static boolean isAppLink(Context context, String url) {
        Intent intent = parseAppLink(url);
        return intent != null && !hasHandler(context, intent);
    }

    /**
     * Null when the text has no scheme, a browser scheme, or cannot be parsed.
     */
    private static Intent parseAppLink(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Trimmed so typed text with surrounding spaces still yields its scheme. A plain word has
        // no scheme and is not a link.
        String scheme = Uri.parse(text.trim()).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        scheme = scheme.toLowerCase(Locale.US);
        for (String browserScheme : BROWSER_SCHEMES) {
            if (browserScheme.equals(scheme)) {
                return null;
            }
        }
        try {
            // URI_INTENT_SCHEME turns "intent:" text into the intent it describes. Other schemes
            // become a VIEW intent with the text as data.
            Intent intent = Intent.parseUri(text.trim(), Intent.URI_INTENT_SCHEME);
            // BROWSABLE plus a cleared component means only activities that accept browser links
            // can be chosen, never a class named in the text.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            return intent;
        } catch (Exception e) {
            // Unparsable text counts as not a link.
            return null;
        }
    }

    private static boolean hasHandler(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that startActivity can reach with this
        // implicit intent.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
