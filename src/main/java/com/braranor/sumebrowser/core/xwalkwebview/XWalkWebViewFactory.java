/*
 * Supplies Crosswalk-backed BrowserWebView instances, creating a new XWalkWebViewImpl for the
 * given context and incognito flag on every call.
 */
package com.braranor.sumebrowser.core.xwalkwebview;

import android.content.Context;

import com.braranor.sumebrowser.core.apis.BrowserWebView;
import com.braranor.sumebrowser.core.apis.WebViewFactory;

public class XWalkWebViewFactory implements WebViewFactory {
    @Override
    public BrowserWebView createWebView(Context context, boolean incognito) {
        return new XWalkWebViewImpl(context, incognito);
    }
}
