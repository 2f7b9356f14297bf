/*
 * Tab factory that builds each tab as a NativeNewsViewProxy from the given context, url and title.
 */
package com.braranor.homeview.tab;

import android.content.Context;

public class NativeNewsViewFactory implements TabFactory {
    @Override
    public TabItem createTab(Context context, String url, String title) {
        return new NativeNewsViewProxy(context, url, title);
    }
}
