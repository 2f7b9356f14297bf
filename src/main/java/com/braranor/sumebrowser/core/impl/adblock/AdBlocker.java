/*
 * Blocks ad requests in a WebView and hides ad elements on pages with injected CSS. It is a
 * singleton: init stores the context, creates a private data directory and starts a background
 * load. That load hands the URL rule file to the native matcher and fills the whitelist, the
 * per-host CSS selectors and the third-app substrings, reading each from the data directory or,
 * failing that, from bundled assets. interceptRequest asks the native matcher about each request
 * from a non-whitelisted host and returns an empty body typed by file extension, counting each
 * block. flushBlockedCount later adds that count to a value kept in the settings model. Until the
 * background load fills them, the lists are empty, so no host is whitelisted and no CSS is
 * injected.
 */
package com.braranor.sumebrowser.core.impl.adblock;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.braranor.browser.core.models.AdbMatchJni;
import com.braranor.commontools.executor.ExecutorManager;
import com.braranor.commontools.log.Logger;
import com.braranor.commontools.util.FileUtils;
import com.braranor.commontools.util.IoUtils;
import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.impl.ISettingsModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

public class AdBlocker {

    /**
     * Zero bytes, served as image/gif in place of a blocked image.
     */
    public static byte[] EMPTY_IMAGE = {};
    public static String BLANK_HTML = "<HTML><HEAD></HEAD><BODY></BODY></HTML>";
    public static String EMPTY_SCRIPT = "(function(){});";
    public static String EMPTY_XML = "<?xml version=\"1.0\"?><root></root>";
    // Script URLs
    private static final Pattern emptyPattern = Pattern.compile("\\.js$", Pattern.CASE_INSENSITIVE);
    private static final Pattern cssPattern = Pattern.compile("\\.css$", Pattern.CASE_INSENSITIVE);
    private static final Pattern xmlPattern = Pattern.compile("\\.xml$", Pattern.CASE_INSENSITIVE);
    private static final Pattern imagePattern = Pattern.compile("\\.(?:gif|png|jpe?g|bmp|ico)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern htmlPattern = Pattern.compile("\\.html?$", Pattern.CASE_INSENSITIVE);
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AdBlocker instance = null;
    private Context context;
    /**
     * Host suffixes. A request whose host ends with any of them is never blocked and gets no CSS.
     */
    private final Vector<String> whiteDomains = new Vector<>();
    /**
     * Maps a host to its comma-joined selector list. Reads and swaps are done under a lock on this
     * map.
     */
    private final HashMap<String, String> cssRules = new HashMap<>();
    private String dataDir;
    /**
     * Blocks counted since the last flushBlockedCount, which resets it to zero.
     */
    private volatile long pendingBlockCount = 0;
    /**
     * Plain substrings that isThirdAppUrl looks for anywhere in a URL.
     */
    private final Vector<String> thirdAppRules = new Vector<>();


    public static AdBlocker getInstance() {
        if (instance == null) {
            instance = new AdBlocker();
        }
        return instance;
    }

    private AdBlocker() {
    }

    /**
     * Must run before any other call, because the loaders need the context. ensureDataDir sets
     * dataDir before the background load starts, because that load builds every file path from it.
     */
    public void init(Context context) {
        this.context = context;
        ensureDataDir();
        loadRulesAsync();
    }

    /**
     * Returns null to let the request go ahead. When the host of sourceURL is not whitelisted and
     * the native matcher matches the pair, it returns a replacement response. The checks run in
     * order html, js, css, image, xml, so the first extension that matches decides the MIME type.
     */
    public WebResourceResponse interceptRequest(final String baseURL, final String sourceURL) {
        WebResourceResponse result = null;
        if (!isWhiteDomain(extractHost(sourceURL)) && AdbMatchJni.matchUrl(baseURL, sourceURL)) {
            String mimeType = "text/html";
            String encoding = "utf-8";
            byte[] data = null;
            if (htmlPattern.matcher(sourceURL).find()) {
                data = BLANK_HTML.getBytes();
                mimeType = "text/html";
                encoding = "utf-8";
            } else if (emptyPattern.matcher(sourceURL).find()) {
                data = EMPTY_SCRIPT.getBytes();
                mimeType = "application/javascript";
                encoding = "utf-8";
            } else if (cssPattern.matcher(sourceURL).find()) {
                mimeType = "text/css";
                encoding = "utf-8";
            } else if (imagePattern.matcher(sourceURL).find()) {
                data = EMPTY_IMAGE;
                mimeType = "image/gif";
                // An image has no text encoding, so an empty encoding is passed.
                encoding = "";
            } else if (xmlPattern.matcher(sourceURL).find()) {
                data = EMPTY_XML.getBytes();
                mimeType = "text/xml";
                encoding = "utf-8";
            }

            // Reached by the CSS branch and by any URL matching no pattern. For example,
            // .../track?id=1 returns text/html with the blank page body.
            if (data == null) {
                data = BLANK_HTML.getBytes();
            }

            Logger.log("adblock baseURL=%s, sourceURL=%s", baseURL, sourceURL);
            // Counts only requests that were actually replaced.
            pendingBlockCount++;
            result = new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(data));
        }
        return result;
    }

    /**
     * Runs a script only when the page's host has selectors and is not whitelisted. A URL that
     * fails to parse gives an empty host, so no script is built for it.
     */
    public void injectCssRules(BrowserWebView controller, final String url) {
        String host = extractHost(url);
        if (!isWhiteDomain(host)) {
            String css = buildCssInjection(host);
            if (!TextUtils.isEmpty(css)) {
                Logger.log("adblock css url=%s", url);
                controller.runScript(css, true);
            }
        }
    }

    // Adds the requests blocked since the last call to the stored total
    public void flushBlockedCount(ISettingsModel settings) {
        // The running total is read and written through getCacheExpiry/setCacheExpiry. For
        // example, with 10 stored and 3 pending, 13 is stored and the pending count drops to 0.
        if (pendingBlockCount > 0) {
            long total = settings.getCacheExpiry();
            settings.setCacheExpiry(total + pendingBlockCount);
            pendingBlockCount = 0;
        }
    }

    public boolean isWhitelisted(String url) {
        return isWhiteDomain(extractHost(url));
    }

    /**
     * Returns true if the URL contains any loaded substring. Returns false for a null or empty
     * URL, or while no rules are loaded.
     */
    public boolean isThirdAppUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            final Vector<String> rules = thirdAppRules;
            int count = rules.size();
            for (int i = 0; i < count; i++) {
                if (url.contains(rules.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isWhiteDomain(String hosts) {
        boolean result = false;
        if (!TextUtils.isEmpty(hosts)) {
            final Vector<String> rules = whiteDomains;
            int count = rules.size();
            for (int i = 0; i < count; i++) {
                if (hosts.endsWith(rules.get(i))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Builds a script that defines addNewStyle and calls it with the host's selectors followed by
     * {display:none !important;}. addNewStyle appends a style element with id SUME_ADBLOCK_CSS to
     * the head, creating a head first if the page has none. It does nothing when an element with
     * that id already exists, so repeated injection on one page adds no second copy. Returns ""
     * when the host has no rules.
     */
    private String buildCssInjection(String host) {
        String result = "";
        if (!TextUtils.isEmpty(host)) {
            synchronized (cssRules) {
                String css = cssRules.get(host);
                if (css != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(
                            "var addNewStyle = function(styleId, newStyle) {" +
                                    "var styleElement = document.getElementById(styleId);" +
                                    "if (!styleElement) {" +
                                    "styleElement = document.createElement('style');" +
                                    "styleElement.type = 'text/css';" +
                                    "styleElement.id = styleId;" +
                                    "try {" +
                                    "styleElement.appendChild(document.createTextNode(newStyle));" +
                                    "}" +
                                    "catch (ex) {" +
                                    "styleElement.styleSheet.cssText = newStyle;" +
                                    "}" +
                                    "var head = document.getElementsByTagName('head');" +
                                    "if (!head || !head[0]) {" +
                                    "var headElement = document.createElement('head');" +
                                    "document.documentElement.insertBefore(headElement, document.body);" +
                                    "head = document.getElementsByTagName('head');" +
                                    "}" +
                                    "if (head && head[0]) {" +
                                    "head[0].appendChild(styleElement);" +
                                    "}" +
                                    "}" +
                                    "};" +
                                    "addNewStyle('SUME_ADBLOCK_CSS', '");
                    // Selectors go into a single-quoted script string
                    sb.append(css.replace("\\", "\\\\").replace("'", "\\'")).append("{display:none !important;}');");
                    result = sb.toString();
                }
            }
        }
        return result;
    }

    private void ensureDataDir() {
        // The trailing slash is needed because the readers add file names directly to this path. A
        // failure to create the directory is ignored.
        dataDir = context.getDir("update", Context.MODE_PRIVATE) + "/adblock/";
        try {
            File file = new File(dataDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns "" for null input or for a URL that java.net.URL rejects, such as one with a scheme
     * it has no handler for.
     */
    private static String extractHost(final String sourceURL) {
        String result = "";
        if (sourceURL != null) {
            try {
                result = new URL(sourceURL).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each list is read into a temporary collection first, so its lock is held only for the swap.
     * A list is replaced only when the new read is non-empty, so a missing or failed file keeps
     * the previous rules.
     */
    private void loadRulesAsync() {
        ExecutorManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                loadBlockRules();

                Vector<String> tmp = readWhiteDomains();
                if (!tmp.isEmpty()) {
                    synchronized (whiteDomains) {
                        whiteDomains.clear();
                        whiteDomains.addAll(tmp);
                        tmp.clear();
                    }
                }

                HashMap<String, String> rules = readCssCookieRules();
                if (!rules.isEmpty()) {
                    synchronized (cssRules) {
                        cssRules.clear();
                        cssRules.putAll(rules);
                        rules.clear();
                    }
                }

                Vector<String> tmp2 = readThirdAppRules();
                if (!tmp2.isEmpty()) {
                    synchronized (thirdAppRules) {
                        thirdAppRules.clear();
                        thirdAppRules.addAll(tmp2);
                        tmp2.clear();
                    }
                }

            }
        });
    }

    /**
     * Copies the bundled rule file into the data directory on first use, then passes its path to
     * the native matcher. Any failure is only printed.
     */
    private void loadBlockRules() {
        try {
            String filePath = dataDir + "adblockrules.dat";

            File file = new File(filePath);
            if (!file.exists()) {
               FileUtils.copyAsset(context,"adblock/adblockrules.dat", filePath);
            }

            AdbMatchJni.loadAdbFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the file in the data directory and falls back to the bundled asset. Returns an empty
     * list on any error.
     */
    private Vector<String> readWhiteDomains() {
        final Vector<String> result = new Vector<String>();
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            String filePath = dataDir + "adwhitedomainrules.dat";
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                in = new FileInputStream(file);
            }else{
                isr = new InputStreamReader(context.getResources().getAssets().open("adblock/adwhitedomainrules.dat"));
            }

            if(in!=null){
                isr = new InputStreamReader(in);
            }

            br = new BufferedReader(isr);
            String line = null;
            // Reading stops at the first blank line as well as at end of file, since readLine
            // returns null there. Lines of two characters or fewer are skipped.
            while (!TextUtils.isEmpty((line = br.readLine()))) {
                if (line.length() > 2) {
                    result.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(isr);
            IoUtils.close(br);
            IoUtils.close(in);
        }
        return result;
    }

    /**
     * Each line has the form host##selector. Lines for the same host are joined with commas, so
     * a.com##.ad and a.com###top give a.com → .ad,#top. Stops at the first blank line, like the
     * other readers.
     */
    private HashMap<String, String> readCssCookieRules() {
        final HashMap<String, String> map = new HashMap<>();
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            String filePath = dataDir + "adcsscookierules.dat";
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                in = new FileInputStream(file);
            }else{
                isr = new InputStreamReader(context.getResources().getAssets().open("adblock/adcsscookierules.dat"));
            }

            if(in!=null){
                isr = new InputStreamReader(in);
            }

            br = new BufferedReader(isr);
            String line = null;
            while (!TextUtils.isEmpty((line = br.readLine()))) {
                if (line.length() > 2) {
                    String[] temp = line.split("##");
                    // Skips lines without exactly one ## split, such as a##b##c, and selectors
                    // starting with '$'. split drops a trailing empty part, so a.com## gives
                    // length 1 and never reaches charAt.
                    if (temp.length == 2 && temp[1].charAt(0) != '$') {
                        String css = map.get(temp[0]);
                        if (css == null) {
                            map.put(temp[0], temp[1]);
                        } else {
                            map.put(temp[0], css + "," + temp[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(isr);
            IoUtils.close(br);
            IoUtils.close(in);
        }

        return map;
    }

    /**
     * Same source choice and line rules as readWhiteDomains, applied to the third-app substrings.
     */
    private Vector<String> readThirdAppRules() {
        final Vector<String> result = new Vector<String>();
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            String filePath = dataDir + "adthirdapprules.dat";
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                in = new FileInputStream(file);
            }else{
                isr = new InputStreamReader(context.getResources().getAssets().open("adblock/adthirdapprules.dat"));
            }

            if(in!=null){
                isr = new InputStreamReader(in);
            }

            br = new BufferedReader(isr);
            String line = null;
            while (!TextUtils.isEmpty((line = br.readLine()))) {
                if (line.length() > 2) {
                    result.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(isr);
            IoUtils.close(br);
            IoUtils.close(in);
        }
        return result;
    }
}
