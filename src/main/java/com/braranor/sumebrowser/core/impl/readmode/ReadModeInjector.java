/*
 * Starts reading mode in a web view by running the read-mode script followed by a call to its
 * entry function with the page title. The script is loaded once, preferring a downloaded copy in
 * the update directory over the asset, and cached statically. The title is escaped on every call
 * so it stays inside its double-quoted literal.
 */
package com.braranor.sumebrowser.core.impl.readmode;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.commontools.util.AssetUtils;
import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.impl.util.FileReaderUtil;

import java.io.File;

public class ReadModeInjector {
    private static String mReadModeScript;

    public static void injectReadMode(Context context, BrowserWebView webView, String title) {
        if (TextUtils.isEmpty(mReadModeScript)) {
            mReadModeScript = loadScript(context, "js/ume_read_mode.js");
        }
        // For the title a"b the appended call is ume_readmode("a\"b");.
        StringBuilder exeJs = new StringBuilder(mReadModeScript);
        exeJs.append("ume_readmode(");
        exeJs.append('\"');
        exeJs.append(escapeJsString(title));
        exeJs.append('\"');
        exeJs.append(')');
        exeJs.append(';');
        webView.runScript(exeJs.toString(), true);
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            // Returns the text null, which inside the surrounding quotes becomes the string
            // "null", not a JavaScript null.
            return "null";
        }
        StringBuilder out = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '<':
                case '>':
                case '\u2028':
                case '\u2029':
                    out.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                    break;
            }
        }
        return out.toString();
    }

    private static String loadScript(Context context, String origFile) {
        String userScript;
        String updateFilePath = context.getDir("update", 0) + "/readmode/ume_read_mode.js";
        File updateFile = new File(updateFilePath);
        if (updateFile.exists() && updateFile.isFile()) {
            userScript = FileReaderUtil.readFile(updateFilePath);
        } else {
            userScript = AssetUtils.readAsset(context, origFile);
        }
        return userScript;
    }
}
