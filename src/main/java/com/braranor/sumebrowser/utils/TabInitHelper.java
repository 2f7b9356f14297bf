package com.braranor.sumebrowser.utils;

import android.content.Context;

import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.utils.ads.SnifferScriptLoader;

/**
 * Set-up of a tab that is given a new page from outside (IntentHandler): the media sniffer script
 * that TabAdListener gives every new tab.
 */
public class TabInitHelper {

    private TabInitHelper() {
    }

    public static void init(Context context, Tab tab) {
        // Only the application context is passed, so the loader holds no activity.
        SnifferScriptLoader.injectIntoTab(context.getApplicationContext(), tab);
    }
}
