/*
 * Runnable that records one page visit in the history database and then trims the history, using
 * the URL as the title when the page has none. Any database error is printed and swallowed, so a
 * failed write does not reach the poster.
 */
package com.braranor.sumebrowser.core.impl.client;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.sumebrowser.core.db.BrowserDBService;

/**
 * Updates/Adds new record to the history
 */
class HistoryUpdater implements Runnable {

    /**
     * Passed to truncateHistory after every update.
     */
    private static final int MAX_HISTORY_ENTRIES = 90;

    private String url;
    private String title;

    public HistoryUpdater(Context context, String title, String url) {
        this.url = url;
        this.title = title;

        if (TextUtils.isEmpty(this.title)) {
            // Use the url when the page has no title
            this.title = url;
        }
    }

    @Override
    public void run() {
        try {
            BrowserDBService dbService = BrowserDBService.getInstance();
            dbService.updateHistory(title, url);
            // Trims after the insert, so the new entry is written before the limit is applied.
            dbService.truncateHistory(MAX_HISTORY_ENTRIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
