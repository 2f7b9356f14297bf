package com.braranor.sumebrowser.ui.toolbar;

/**
 * What the bottom bar asks of the screen hosting it: the home page state and the actions its
 * buttons and menu hand over.
 */
public interface BottomBarDelegate {
    /** Told after setCurrentTab switched the bar to another tab. */
    void onTabChanged();

    /** True while the home page (not a web page) is showing. */
    boolean isHomePage();

    /**
     * Opens the tab switcher.
     */
    void openTabSwitcher();

    /**
     * Opens a new tab.
     */
    void openNewTab();

    /** Refreshes the home page's content. */
    void refreshHome();

    /**
     * Asks the host to enter (true) or leave (false) full screen.
     */
    void setFullScreen(boolean fullScreen);

    /** Opens find in page for the current web page. */
    void showFindInPage();
}
