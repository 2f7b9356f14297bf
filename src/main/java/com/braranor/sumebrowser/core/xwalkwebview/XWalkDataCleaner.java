package com.braranor.sumebrowser.core.xwalkwebview;

import com.braranor.sumebrowser.core.apis.BrowserDataCleaner;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import org.xwalk.core.XWalkCookieManager;

/**
 * Data cleaner of the XWalk engine. The runtime keeps its caches and databases to itself, so
 * only cookies and the browser's own history can be cleared from here.
 */
public class XWalkDataCleaner implements BrowserDataCleaner {
    @Override
    public void clearCache() {
        // Clearing the cache removes every cookie of the XWalk runtime.
        new XWalkCookieManager().removeAllCookie();
    }

    /**
     * The XWalk runtime gives no access to this data, so this and the following clear methods do
     * nothing.
     */
    @Override
    public void clearWebStorage() {
    }

    @Override
    public void clearFormData() {
    }

    @Override
    public void clearHttpAuthCredentials() {
    }

    @Override
    public void clearUsernamePassword() {
    }

    @Override
    public void clearGeolocationPermissions() {
    }

    @Override
    public void clearHistory() {
        // History lives in the browser's own database, not in the runtime.
        BrowserDBService.getInstance().deleteAllHistory();
    }
}
