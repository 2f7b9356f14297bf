package com.braranor.sumebrowser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * Hand-offs from the browser to the Taobao app, and their results.
 */
public class ActivityResultUtils {
    /**
     * Only these prefixes are handed over; web links to the same sites stay in the tab.
     */
    private static final String[] TAOBAO_SCHEMES = {"taobao://", "tbopen://", "tmall://"};

    private ActivityResultUtils() {
    }

    /**
     * Every activity result reaches this first (ActivityResultHandler). The hand-offs here are
     * started without waiting for a result, so there is nothing to deliver yet.
     */
    public static void handleResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A Taobao or Tmall app link opens in that app when it is installed. Returns true when the
     * link was handed over, so the tab does not try to load a scheme it cannot show; false leaves
     * the url to the tab.
     */
    public static boolean handleTaobaoUrl(String url, Activity activity, Tab tab) {
        // Without a url or an activity, the url is left to the tab.
        if (url == null || activity == null) {
            return false;
        }
        for (String scheme : TAOBAO_SCHEMES) {
            if (url.startsWith(scheme)) {
                // The system picks the app that claims the scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        }
        return false;
    }
}
