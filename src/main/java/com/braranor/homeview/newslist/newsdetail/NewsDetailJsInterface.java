package com.braranor.homeview.newslist.newsdetail;

import android.content.Context;

/**
 * Script bridge the news detail page registers as "FENVEZO"; the page script's calls into it are
 * not known, so it exposes no methods yet.
 */
public class NewsDetailJsInterface {
    private final Context context;

    public NewsDetailJsInterface(Context context) {
        // Held for the bridge; no method reads it yet.
        this.context = context;
    }
}
