/*
 * Clears browsing data held by the Android WebView and by the browser database: cache files,
 * cookies, icons, web storage, form data, saved credentials, geolocation grants and history
 * records. The methods are independent of each other; clearCache chains several steps inside one
 * try block.
 */
package com.braranor.sumebrowser.core.androidwebview;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.io.File;

/**
 * Browser data cleaner
 */
public class AndroidDataCleaner implements com.braranor.sumebrowser.core.apis.BrowserDataCleaner {
    private Context context;
    private WebViewDatabase webViewDatabase;

    public AndroidDataCleaner(Context context) {
        this.context = context;
        this.webViewDatabase = WebViewDatabase.getInstance(context);
    }

    @Override
    public void clearCache() {
        // delete cache dir
        try {
            // Steps run in order inside one try; if one throws, the trace is printed and the later
            // steps are skipped.
            String path = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
            // Using the current time as the cutoff targets every entry last modified before this
            // call; the appcache directory itself is left in place.
            deleteOldFiles(new File(path), System.currentTimeMillis());

            // delete cookie
            CookieManager.getInstance().removeAllCookie();

            // delete favicon
            if (android.os.Build.VERSION.SDK_INT < 18) {
                WebIconDatabase.getInstance().removeAllIcons();
            }

            // delete web storage
            clearWebStorage();

            // Delete cache folder
            WebView webview = new WebView(this.context);
            webview.clearCache(true);
            webview.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears all web storage data
     */
    @Override
    public void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }


    @Override
    public void clearFormData() {
        try {
            this.webViewDatabase.clearFormData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearHttpAuthCredentials() {
        try {
            this.webViewDatabase.clearHttpAuthUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clearUsernamePassword() {
        try {
            this.webViewDatabase.clearUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clearGeolocationPermissions() {
        GeolocationPermissions.getInstance().clearAll();
    }

    /**
     * clear history
     */
    @Override
    public void clearHistory() {

        // clear db records
        BrowserDBService.getInstance().deleteAllHistory();
    }

    /**
     * delete browser cache files modified before the given time
     */
    private static int deleteOldFiles(File dir, long systime) {
        // Subdirectories are emptied by recursion before their own timestamp is checked, and the
        // result counts every file or directory actually deleted. Example: a directory holding
        // files a and b, both older than the cutoff, returns 2. A null or non-directory argument
        // returns 0; if listFiles yields null the exception is swallowed and the count so far is
        // returned.
        int deletedFiles = 0;
        if (dir != null) {
            if (dir.isDirectory()) {
                try {
                    for (File child : dir.listFiles()) {
                        if (child.isDirectory()) {
                            deletedFiles += deleteOldFiles(child, systime);
                        }
                        if (child.lastModified() < systime) {
                            if (child.delete()) {
                                deletedFiles++;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return deletedFiles;
    }
}
