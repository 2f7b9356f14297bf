/*
 * Static helpers that look up, select and close tabs in a TabModel by position, tab id, URL or
 * current selection. Lookups scan the model in order through getCount and getTabAt. A missing tab
 * comes back as -1 or null instead of an exception. The close helpers first resolve the tab, then
 * delegate to TabModel.closeTab, and return false when nothing matched.
 */
package com.braranor.sumebrowser.core.impl.tabmodel;

import android.view.View;

import com.braranor.sumebrowser.core.impl.tab.Tab;

public class TabModelUtils {
    private TabModelUtils() {}

    /**
     * Returns false without closing anything when getTabAt yields null for the index.
     */
    public static boolean closeTab(TabModel tabModel, int index) {
        Tab tab = tabModel.getTabAt(index);
        if (tab == null) return false;
        return tabModel.closeTab(tab);
    }

    public static boolean closeTabById(TabModel tabModel, int tabId) {
        Tab tab = getTabById(tabModel, tabId);
        if (tab != null) return tabModel.closeTab(tab);
        return false;
    }

    public static boolean closeCurrentTab(TabModel tabModel) {
        Tab tab = getCurrentTab(tabModel);
        if (tab == null) return false;
        return tabModel.closeTab(tab);
    }

    /**
     * Returns the position of the first tab whose id matches, or -1; e.g. tab ids [4, 7, 9] with
     * tabId 7 give 1, and tabId 5 gives -1.
     */
    public static int indexOfTabId(TabModel tabModel, int tabId) {
        int count = tabModel.getCount();
        for (int i = 0; i < count; i++) {
            if (tabModel.getTabAt(i).getId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    public static Tab getTabById(TabModel tabModel, int tabId) {
        int index = indexOfTabId(tabModel, tabId);
        return index == -1 ? null : tabModel.getTabAt(index);
    }

    /**
     * Matching is exact and case-sensitive through contentEquals, and a null url throws
     * NullPointerException there.
     */
    public static int indexOfUrl(TabModel tabModel, String url) {
        int count = tabModel.getCount();
        for (int i = 0; i < count; i++) {
            if (tabModel.getTabAt(i).getUrlOrEmpty().contentEquals(url)) {
                return i;
            }
        }
        return -1;
    }

    public static int getCurrentTabId(TabModel tabModel) {
        Tab tab = getCurrentTab(tabModel);
        if (tab == null) {
            return -1;
        } else {
            return tab.getId();
        }
    }

    /**
     * An index of -1 means no tab is selected, so callers get null instead of a lookup at -1.
     */
    public static Tab getCurrentTab(TabModel tabModel) {
        int i = tabModel.index();
        if (i == -1)
            return null;
        else
            return tabModel.getTabAt(i);
    }

    public static View getCurrentView(TabModel tabModel) {
        Tab tab = getCurrentTab(tabModel);
        return (tab == null) ? null : tab.getView();
    }

    /**
     * Records the change as a user-initiated selection.
     */
    public static void selectTab(TabModel tabModel, int index) {
        tabModel.setIndex(index, TabModel.TabSelectionType.FROM_USER);
    }
}
