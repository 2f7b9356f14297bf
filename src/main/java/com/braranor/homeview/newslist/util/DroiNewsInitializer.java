package com.braranor.homeview.newslist.util;

import android.content.Context;

import com.ixvirex.sdk.news.DroiNews;
import com.ixvirex.sdk.news.listener.OnInitResult;

/**
 * Starts the news SDK and writes its outcome as "result" (true when the news configuration
 * loaded) to the preferences file prefName, which the native news tab listens to.
 */
public class DroiNewsInitializer {
    public static final String prefName = "droi_news_init";

    public static void initializeNewsSdk(Context context) {
        // The application context outlives the callback; the given context is used only when there
        // is none.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DroiNews.init(app, new OnInitResult() {
            @Override
            public void onSuccess() {
                // apply updates memory at once and writes to disk in the background.
                app.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean("result", true).apply();
            }

            @Override
            public void onFail() {
                // A failure is stored as false rather than left unset.
                app.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean("result", false).apply();
            }
        });
    }
}
