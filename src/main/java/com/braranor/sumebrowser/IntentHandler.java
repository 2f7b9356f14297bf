/*
 * Routes an incoming intent into the browser according to its action. The two custom open-URL
 * actions dispatch on the data URI to the search dialog, a fullscreen page, the news reader, the
 * current tab or a new tab. Web-search intents turn the query into a search URL for the current
 * tab. View intents either hand the chooser address to the default-browser helper or load the
 * link. The branches that load into the current tab do nothing when the selector has no current
 * tab.
 */
package com.braranor.sumebrowser;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.IntentLauncher;
import com.braranor.homeview.SearchUrlBuilder;
import com.braranor.homeview.activity.SearchDialogActivity;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.settings.DefaultBrowserHelper;
import com.braranor.sumebrowser.utils.TabInitHelper;
import com.braranor.sumebrowser.utils.ads.AdJsInterface;

public class IntentHandler {

    public static void handleIntent(Context context, BrowserActivity browserActivity, TabModelSelector tabModelSelector,
                                    Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if ("com.braranor.liaoduoduo.main.OPENURL".equals(action) || "android.intent.action.ume.browser".equals(action)) {
                String url = intent.getDataString();
                // An empty URL or the hot-sites link is ignored outright.
                if (!TextUtils.isEmpty(url) && !"ume://hotSites".equals(url)) {
                    if ("ume://search".equals(url)) {
                        SearchDialogActivity.startActivity(browserActivity, null, false);
                        // The shortcut extra only decides whether the launch is tracked; the
                        // dialog opens either way.
                        boolean byShortcut = intent.getBooleanExtra("shortcut", false);
                        if (byShortcut) {
                            AnalyticsEvents.trackEvent(context.getApplicationContext(), "run_by_search");
                        }
                    } else if (url.contains("#full_screen#")) {
                        IntentLauncher.openFullScreenPage(context, url);
                    } else if ("ume://news".equals(url)) {
                        browserActivity.skipToReadNews();
                    } else if (!TextUtils.isEmpty(url) && url.startsWith("ume://news")) {
                        openNewsPage(browserActivity, url);
                    } else if (url.startsWith("ume://")) {
                        String path = url.substring("ume://".length());
                        String pathScheme = Uri.parse(path).getScheme();
                        Tab tab = tabModelSelector.getCurrentTab();
                        if (tab != null && !"javascript".equalsIgnoreCase(pathScheme)) {
                            tab.loadUrl(path);
                        }
                    } else {
                        // InNewTab defaults to false and BlockAds defaults to true when the extra
                        // is absent.
                        boolean openInNewTab = intent.getBooleanExtra("InNewTab", false);
                        boolean blockAds = intent.getBooleanExtra("BlockAds", true);
                        if (openInNewTab) {
                            Tab tab = tabModelSelector.getTabModel(false)
                                    .createTab(url, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW);
                            tab.setBlockAds(blockAds);
                        } else {
                            Tab tab = tabModelSelector.getCurrentTab();
                            Log.i("browser_dev", "handleOnNewIntent currentTab :" + tab);
                            // Ad blocking is set before the load. The tab helpers and JS bridges
                            // are attached after loadUrl, and injectSpecialPage adds page-specific
                            // interfaces only for its known addresses.
                            if (tab != null) {
                                tab.setBlockAds(blockAds);
                                tab.loadUrl(url);
                                TabInitHelper.init(context, tab);
                                AdJsInterface.attachToTab(context, tab);
                                SpecialUrlHandler.injectSpecialPage(browserActivity, tab, url,
                                        browserActivity.getTopSites());
                            }
                        }
                    }
                }
            } else if (Intent.ACTION_WEB_SEARCH.equals(action)) {
                // The QUERY extra holds the user's search text despite the variable name;
                // buildSearchUrl turns it into the URL that is loaded.
                String url = intent.getStringExtra(SearchManager.QUERY);
                if (!TextUtils.isEmpty(url)) {
                    String query = SearchUrlBuilder.buildSearchUrl(context, url,
                            false);
                    Tab tab = tabModelSelector.getCurrentTab();
                    if (tab != null) {
                        tab.loadUrl(query);
                    }
                }
            } else if (Intent.ACTION_VIEW.equals(action)) {
                String dataString = intent.getDataString();
                if (!TextUtils.isEmpty(dataString)) {
                    // This fixed address marks a default-browser chooser result, so it is passed
                    // to the helper instead of being loaded.
                    if ("http://www.browserhome.example".equalsIgnoreCase(dataString)) {
                        DefaultBrowserHelper.handleBrowserChooserResult(intent, browserActivity.getApplicationContext());
                    } else {
                        boolean blockAds = intent.getBooleanExtra("BlockAds", true);
                        Tab tab = tabModelSelector.getCurrentTab();
                        if (tab != null) {
                            tab.loadUrl(dataString);
                            // Unlike the custom-action path, ad blocking is set here after
                            // loadUrl, and the tab is also brought to the foreground.
                            tab.setBlockAds(blockAds);
                            tab.setForeground(true);
                        }
                    }
                }
            }
        }
    }

    private static void openNewsPage(BrowserActivity browserActivity, String url) {
        int id = 0;
        Uri uri = Uri.parse(url);
        try {
            id = Integer.valueOf(uri.getLastPathSegment());
        } catch (Exception ignore) {
            //ignore
        }
        browserActivity.skipToReadNews(id);
    }
}
