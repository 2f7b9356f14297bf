/*
 * Builds the page object behind a tab from its URL. getTabType sorts a URL into native or web by
 * its host, and createTab turns that type into a NewTabPage or a KWebPage bound to the given
 * activity and tab. createWebPage is a separate public path that initialises a KWebPage with true
 * as the last init argument, where createTab's web branch passes false.
 */
package com.braranor.sumebrowser.core.impl.tab;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.braranor.sumebrowser.core.impl.KWebPage;
import com.braranor.sumebrowser.core.impl.newtab.NewTabPage;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

public class TabFactory {

    public static Tab2 createTab(String url, Tab tab, TabModelSelector tabModel, Activity activity) {
        Tab2 tab2 = null;
        // getTabType receives the lazy-load flag as isAsync but does not read it.
        int tabType = getTabType(url, tab.isFromLazyLoad());
        switch (tabType) {
            case Tab2.TYPE_NATIVE:
                tab2 = createNativePage(activity, tab, tabModel);
                break;
            case Tab2.TYPE_WEB:
                tab2 = createDefaultWebPage(null, url, activity, tab, tabModel);
                break;
            // An empty URL gives -1 and ends here; with assertions off, createTab returns null, so
            // callers get no page.
            default:
                assert false;
        }
        return tab2;
    }

    private static NewTabPage createNativePage(Activity activity, Tab tab, TabModelSelector tabModel) {
        // The tab model is not passed on; the page gets only the application context and the tab's
        // lazy-load flag.
        NewTabPage newTabPage =
                new NewTabPage(activity.getApplicationContext(), tab.isFromLazyLoad());
        return newTabPage;
    }

    private static KWebPage createDefaultWebPage(String tag, String url, Activity activity,
            Tab tab, TabModelSelector tabModel) {
        KWebPage kWebPage;
        kWebPage = new KWebPage(activity);
        kWebPage.init(tag, url, activity, tab, false);
        return kWebPage;
    }

    private static KWebPage createLazyWebPage(String tag, String url, Activity activity,
            Tab tab, TabModelSelector tabModel) {
        KWebPage kWebPage = new KWebPage(activity);
        kWebPage.init(tag, url, activity, tab, false);
        return kWebPage;
    }

    public static KWebPage createWebPage(String tag, String url, Activity activity, Tab tab,
            TabModelSelector tabModel) {
        KWebPage kWebPage = new KWebPage(activity);
        kWebPage.init(tag, url, activity, tab, true);
        return kWebPage;
    }

    public static int getTabType(String url, boolean isAsync) {
        int type;
        if (TextUtils.isEmpty(url)) {
            // An empty URL has no page type.
            type = -1;
        } else {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if ("newtab".equals(host)) {
                type = Tab2.TYPE_NATIVE;
            } else {
                type = Tab2.TYPE_WEB;
            }

        }
        return type;
    }
}
