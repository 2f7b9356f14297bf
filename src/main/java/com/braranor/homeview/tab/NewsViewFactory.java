/*
 * Builds each tab by handing the context, title and url to a new RewardTabView.
 */
package com.braranor.homeview.tab;

import android.content.Context;

public class NewsViewFactory implements TabFactory {
    @Override
    public TabItem createTab(Context context, String title, String url) {
        return new RewardTabView(context, title, url);
    }
}
