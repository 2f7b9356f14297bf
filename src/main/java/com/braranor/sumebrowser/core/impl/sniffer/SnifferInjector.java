/*
 * Runs the sniffer script in a web view, loading it on first use and caching it statically for all
 * later calls.
 */
package com.braranor.sumebrowser.core.impl.sniffer;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.commontools.util.AssetUtils;
import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.impl.util.FileReaderUtil;

import java.io.File;

public class SnifferInjector {
    private static String mSnifferScript;

    public static void injectSniffer(Context context, BrowserWebView webView) {
        // An empty load leaves the cache empty, so the next call reads the file again.
        if (TextUtils.isEmpty(mSnifferScript)) {
            mSnifferScript = loadScript(context, "js/ume_sniffer.js");
        }
        webView.runScript(mSnifferScript, true);
    }

    /**
     * A downloaded sniffer script in the "update" dir takes priority over the asset.
     */
    private static String loadScript(Context context, String origFile) {
        String userScript;
        String snifferFile = context.getDir("update", 0) + "/sniffer/ume_sniffer.js";
        File file = new File(snifferFile);
        if (file.exists() && file.isFile()) {
            // Only origFile selects the asset; the update path is fixed, and a directory at that
            // path counts as missing.
            userScript = FileReaderUtil.readFile(snifferFile);
        } else {
            userScript = AssetUtils.readAsset(context, origFile);
        }
        return userScript;
    }
}
