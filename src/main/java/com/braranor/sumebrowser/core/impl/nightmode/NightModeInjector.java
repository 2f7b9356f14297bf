/*
 * Turns night mode on or off in a web view by running a script. The enabling script comes from a
 * downloaded file in the update directory when one exists, otherwise from the asset, and is cached
 * statically after the first load. The disabling script is built inline once and cached the same
 * way.
 */
package com.braranor.sumebrowser.core.impl.nightmode;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.commontools.util.AssetUtils;
import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.impl.util.FileReaderUtil;

import java.io.File;

public class NightModeInjector {
    private static String mNightModeScript;
    private static String mDisableNightModeScript;

    public static void injectNightMode(Context context, BrowserWebView webView, boolean injectNight, boolean quick) {
        toggleNightMode(context, webView, injectNight, quick);
    }

    private static void toggleNightMode(Context context, BrowserWebView webView, boolean injectNight, boolean quick) {
        if (injectNight) {
            if (TextUtils.isEmpty(mNightModeScript)) {
                mNightModeScript = loadScript(context, "js/ume_night_mode.js");
            }
            // Enabling honours the caller's quick flag, while disabling below always passes true.
            webView.runScript(mNightModeScript, quick);
        } else {
            if (TextUtils.isEmpty(mDisableNightModeScript)) {
                // Removes the night-mode style element by its id if present, and on one site,
                // matched by host text in the URL after its first character, also reloads the
                // page.
                mDisableNightModeScript = "(function(){" +
                        "var css=document.getElementById('zte_night_mode_style');" +
                        "if(css){css.parentNode.removeChild(css);}" +
                        "if(document.URL.indexOf('shuqi.com')>0){" +
                        "window.location.reload(false);}}());";
            }
            webView.runScript(mDisableNightModeScript, true);
        }
    }

    /**
     * Only origFile picks the asset; the update path is fixed, and a directory at that path counts
     * as missing.
     */
    private static String loadScript(Context context, String origFile) {
        String userScript;
        String updateFilePath = context.getDir("update", 0) + "/nightmode/ume_night_mode.js";
        File updateFile = new File(updateFilePath);
        if (updateFile.exists() && updateFile.isFile()) {
            userScript = FileReaderUtil.readFile(updateFilePath);
        } else {
            userScript = AssetUtils.readAsset(context, origFile);
        }
        return userScript;
    }
}
