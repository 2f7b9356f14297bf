/*
 * Turns a list of CSS selectors, read from a downloaded rules file or from the bundled asset, into
 * one JavaScript snippet that adds a style element hiding every matched element, and runs it in a
 * web view. readRules gathers the selectors and buildStyleScript wraps them in the script. inject
 * stores that script in a static cache and reuses it on later calls. If no rules could be read,
 * the cache stays empty, so each later inject tries to read them again.
 */
package com.braranor.sumebrowser.core.impl.adblock;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.braranor.commontools.util.IoUtils;
import com.braranor.sumebrowser.core.apis.BrowserWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Builds the ad-block stylesheet script once per process and runs it in the web view.
 */
public class AdBlockCssInjector {
    /**
     * Cached script shared by all callers in the process; empty or null means it still has to be
     * built.
     */
    private static String mAdBlockCssStyle;

    public static void inject(Context context, BrowserWebView webView) {
        if (TextUtils.isEmpty(mAdBlockCssStyle)) {
            mAdBlockCssStyle = buildStyleScript(context);
        }
        webView.runScript(mAdBlockCssStyle, true);
    }

    private static String buildStyleScript(Context context) {
        String rules = readRules(context);
        if (!TextUtils.isEmpty(rules)) {
            StringBuilder js = new StringBuilder();
            // The generated helper only creates the style element when no element with the given
            // id exists yet, so running the script twice on one page adds one stylesheet, not two.
            // When the page has no head element, it creates one in front of the body before
            // appending.
            js.append("var addNewStyle = function(styleId, newStyle) {");
            js.append("var styleElement = document.getElementById(styleId);");
            js.append("if (!styleElement) {");
            js.append("styleElement = document.createElement('style');");
            js.append("styleElement.type = 'text/css';");
            js.append("styleElement.id = styleId;");
            js.append("try {");
            js.append("styleElement.appendChild(document.createTextNode(newStyle));");
            js.append("}catch (ex) {");
            js.append("styleElement.styleSheet.cssText = newStyle;");
            js.append("}");
            js.append("var head = document.getElementsByTagName('head');");
            js.append("if (!head || !head[0]) {");
            js.append("var headElement = document.createElement('head');");
            js.append("document.documentElement.insertBefore(headElement, ");
            js.append("document.body);");
            js.append("head = document.getElementsByTagName('head');");
            js.append("}");
            js.append("if (head && head[0]) {");
            js.append("head[0].appendChild(styleElement);");
            js.append("}");
            js.append("}};");
            // The rules are placed inside a single-quoted JS literal, with quotes and backslashes
            // escaped so selector lines keep the generated script well formed.
            js.append("addNewStyle('SUME_ADBLOCK_DELCSS', '");
            // Backslashes must be doubled before quotes are escaped; in the other order the
            // backslash added in front of each quote would be doubled too, and the quote would end
            // the literal.
            js.append(rules.replace("\\", "\\\\").replace("'", "\\'"));
            // The joined selectors form one group, so a single rule hides them all: lines .ad and
            // #banner give .ad,#banner{display:none !important;}.
            js.append("{display:none !important;}');");
            return js.toString();
        }
        return "";
    }

    private static String readRules(Context context) {
        String cssJoinResult = "";
        //首先读取外部缓存的CSS数据
        String cssUpdateFilePath = context.getDir("update", 0) + "/adblock/adclearcssrules.dat";
        StringBuilder cssResult = new StringBuilder();
        File cssUpdateFile = new File(cssUpdateFilePath);
        FileInputStream cssUpdateFileInputStream = null;
        InputStreamReader cssInputReader = null;
        BufferedReader cssBufferedReader = null;
        try {
            // A directory with that name, or no file at all, falls back to the asset.
            if (cssUpdateFile.exists() && cssUpdateFile.isFile()) {
                cssUpdateFileInputStream = new FileInputStream(cssUpdateFile);
                cssInputReader = new InputStreamReader(cssUpdateFileInputStream);
            } else {
                AssetManager assetManager = context.getResources().getAssets();
                //使用Assets中的
                cssInputReader = new InputStreamReader(assetManager.open("adblock/adclearcssrules.dat"));
            }
            cssBufferedReader = new BufferedReader(cssInputReader);

            String line = "";
            while (true) {
                line = cssBufferedReader.readLine();
                // Reading ends at end of stream or at the first empty line; lines of two
                // characters or fewer are skipped, and the rest are joined with commas.
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                if (line.length() > 2) {
                    cssResult.append(line).append(',');
                }
            }
        } catch (Exception e) {
            // A read failure keeps whatever lines were read before it.
            e.printStackTrace();
        } finally {
            IoUtils.close(cssInputReader);
            IoUtils.close(cssBufferedReader);
            IoUtils.close(cssUpdateFileInputStream);
        }
        if (cssResult.length() > 0) {
            // Drops the trailing comma left after the last selector.
            cssResult.deleteCharAt(cssResult.length() - 1);
        }
        cssJoinResult = cssResult.toString();
        return cssJoinResult;
    }
}
