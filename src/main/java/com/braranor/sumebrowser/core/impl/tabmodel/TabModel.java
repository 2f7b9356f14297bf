package com.braranor.sumebrowser.core.impl.tabmodel;

import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * The ordered tabs of one kind (normal or incognito) with one of them selected. A
 * TabModelSelector holds one of each kind.
 */
public interface TabModel {
    /**
     * How a tab was opened. A tab opened FROM_LONGPRESS_BACKGROUND is not selected.
     */
    enum TabLaunchType {
        /**
         * The order of these constants carries no meaning in the shown code; only
         * FROM_LONGPRESS_BACKGROUND leaves the new tab unselected.
         */
        FROM_MENU_OR_OVERVIEW,
        FROM_LONGPRESS_FOREGROUND,
        FROM_LONGPRESS_BACKGROUND,
        FROM_RESTORE
    }

    /**
     * Why a tab became the selected one.
     */
    enum TabSelectionType {
        FROM_CLOSE,
        FROM_NEW,
        FROM_USER
    }

    /**
     * Valid indexes run from 0 to getCount() - 1; an empty model has count 0 and index() -1.
     */
    int getCount();

    /**
     * Null for an index out of range.
     */
    Tab getTabAt(int index);

    /**
     * Index of the selected tab, -1 when there is none.
     */
    int index();

    /**
     * Selects the tab at index, hiding the one selected before; an index out of range is
     * ignored.
     */
    void setIndex(int index, TabSelectionType type);

    /**
     * Removes and destroys the tab; false when it is not in this model.
     */
    boolean closeTab(Tab tab);

    /**
     * Opens url in a new tab at the end.
     */
    Tab createTab(String url, TabLaunchType type);

    /**
     * getTab, getIndex, openTab and createNewTab only forward to the abstract methods, so an
     * implementation needs to provide just those.
     */
    default Tab getTab(int index) {
        return getTabAt(index);
    }

    default int getIndex() {
        return index();
    }

    default Tab openTab(String url, TabLaunchType type) {
        return createTab(url, type);
    }

    default Tab createNewTab(String url, TabLaunchType type) {
        return createTab(url, type);
    }

    /**
     * Opens the home page in a new, selected tab.
     */
    default Tab createDefaultTab() {
        // The home page is read from the settings on each call. This launch type is what makes the
        // tab selected, unlike FROM_LONGPRESS_BACKGROUND.
        return createTab(WebEngine.getInstance().getSettingsModel().getHomePage(),
                TabLaunchType.FROM_MENU_OR_OVERVIEW);
    }
}
