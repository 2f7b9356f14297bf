/*
 * Process-wide singleton that maps a page's news-flow flag to a tab factory and builds tabs with
 * that factory. Each of the two factories is created on first request and then reused. getInstance
 * and getProvider are synchronized, so concurrent first calls share one instance.
 */
package com.braranor.homeview.tab;

import android.content.Context;

public class NewsViewManager {
    private static NewsViewManager instance;
    private TabFactory newsFlowProvider, defaultProvider;

    private NewsViewManager(){

    }

    public static synchronized NewsViewManager getInstance(){
        if (instance == null)
            instance = new NewsViewManager();
        return instance;
    }

    public synchronized TabFactory getProvider(boolean isNewsFlowUrl){
        if (isNewsFlowUrl){
            if (newsFlowProvider == null)
                newsFlowProvider = new NativeNewsViewFactory();
            return newsFlowProvider;
        }
        if (defaultProvider == null)
            defaultProvider = new NewsViewFactory();
        return defaultProvider;
    }

    public TabItem createPage(Context context, String url, boolean isNewsFlowUrl, String tabTitle){
        return getProvider(isNewsFlowUrl).createTab(context, url, tabTitle);
    }
}
