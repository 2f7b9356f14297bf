/*
 * Runs the autofill script from a bundled asset in a web view, reading the asset on first use and
 * keeping it in a static cache for later calls.
 */
package com.braranor.sumebrowser.core.impl.autofill;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.commontools.util.AssetUtils;
import com.braranor.sumebrowser.core.apis.BrowserWebView;

public class AutofillInjector {
    private static String mAutoFillScript;

    public static void injectAutofill(Context context, BrowserWebView webView) {
        if (TextUtils.isEmpty(mAutoFillScript)) {
            mAutoFillScript = AssetUtils.readAsset(context, "js/autofillpassword.dat");
        }
        webView.runScript(mAutoFillScript, true);
    }
}
