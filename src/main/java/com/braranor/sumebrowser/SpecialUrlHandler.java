/*
 * Attaches JavaScript bridges to a tab when the URL starts with one of two known addresses. A
 * site-list page gets a site-list bridge and a load listener that pushes the top sites into the
 * page. A wallpaper page gets a wallpaper bridge. Both bridges are created lazily, kept in static
 * fields and reused across tabs until releaseHelpers tears them down and clears them.
 */
package com.braranor.sumebrowser;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.braranor.commontools.util.JsonConfig;
import com.braranor.configcenter.dao.ETopSite;
import com.braranor.homeview.topsites.SiteListBridge;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tab.TabLoadListener;
import com.braranor.sumebrowser.settings.WallpaperJsInterface;

import java.util.List;

public class SpecialUrlHandler {
    private static SiteListBridge topSitesHelper;
    private static WallpaperJsInterface wallpaperHelper;
    private static String topSitesUrl = "http://browser.sitedirectory.example/api/sites/index";
    public static String wallpaperUrl = "http://open.lovebizhi.com/weimi_mobile.php";

    public static void injectSpecialPage(Activity activity, final Tab tab, String url, final List<ETopSite> topSiteList) {
        if (tab != null && !TextUtils.isEmpty(url)) {
            // This is a prefix match, so subpaths and query strings of these addresses also
            // qualify.
            if (url.startsWith(topSitesUrl)) {
                if (topSitesHelper == null) {
                    topSitesHelper = new SiteListBridge();
                }
                tab.addJavascriptInterface(topSitesHelper, "zteHtml");
                // The listener captures topSiteList, so the list given at injection time is the
                // one sent once the page reports it has loaded.
                tab.setLoadListener(new TabLoadListener() {
                    @Override
                    public void onPageLoaded(Tab loadedTab) {
                        super.onPageLoaded(loadedTab);
                        if (topSiteList != null) {
                            String topSitesJson = JSON.toJSONString(topSiteList, JsonConfig.getSerializeConfig());
                            StringBuffer sb = new StringBuffer();
                            // The list is serialised to JSON and then serialised again as a string
                            // literal, so the page receives getmyapplist("[...]") and must parse
                            // the string itself.
                            sb.append("getmyapplist").append("(").append(JSON.toJSONString(topSitesJson)).append(")");
                            tab.executeJavascript(sb.toString(), true);
                        }
                    }
                });
            } else if (url.startsWith(wallpaperUrl)) {
                if (wallpaperHelper == null) {
                    wallpaperHelper = new WallpaperJsInterface(activity);
                }
                if (tab != null) {
                    tab.addJavascriptInterface(wallpaperHelper, "browserWallPaper");
                }
            }
        }
    }

    /**
     * Drops the shared bridges so the next injection builds fresh ones; this matters because the
     * wallpaper bridge keeps the Activity it was first created with.
     */
    public static void releaseHelpers() {
        if (topSitesHelper != null) {
            topSitesHelper.releaseHandler();
            topSitesHelper = null;
        }
        if (wallpaperHelper != null) {
            wallpaperHelper.unregisterDownloadReceiver();
            wallpaperHelper = null;
        }
    }
}
