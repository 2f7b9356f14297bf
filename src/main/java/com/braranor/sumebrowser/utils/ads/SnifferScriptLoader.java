/*
 * Injects an ad-blocking sniffer script into a tab or a KWebView, reading it from
 * adsniffer/sniffer.js under the app's private update directory. Both entry points share one
 * static cache of the script text, so the file is read once per process once it has content.
 */
package com.braranor.sumebrowser.utils.ads;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.core.impl.util.FileReaderUtil;
import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.io.File;

/**
 * 提供广告屏蔽JS注入
 */

public class SnifferScriptLoader {
    /**
     * Null or empty means not loaded yet; a missing file yields an empty string, so each injection
     * retries the read until the file appears.
     */
    private static String scriptCache;

    public static void injectIntoTab(Context context, Tab tab) {
        if (TextUtils.isEmpty(scriptCache)) {
            scriptCache = readSnifferScript(context);
        }
        if (!TextUtils.isEmpty(scriptCache)) {
            tab.injectScript(scriptCache, true);
        }
    }

    public static void injectIntoWebView(Context context, KWebView kWebView) {
        if (TextUtils.isEmpty(scriptCache)) {
            scriptCache = readSnifferScript(context);
        }
        if (!TextUtils.isEmpty(scriptCache)) {
            kWebView.injectScript(scriptCache, true);
        }
    }

    private static String readSnifferScript(Context context) {
        String scriptFileName = context.getDir("update", 0) + "/adsniffer/sniffer.js";
        // 脚本文件不存在，直接返回空
        File scriptFile = new File(scriptFileName);
        // A missing path, or a directory with that name, yields an empty string, and the injection
        // is then skipped.
        return scriptFile.exists() && scriptFile.isFile() ? FileReaderUtil.readFile(scriptFileName) : "";
    }
}
