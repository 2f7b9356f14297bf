package com.braranor.sumebrowser.ui.appmenu;

/**
 * Handle of the browser's app menu, passed to the tab switcher (TabStackOverviewPanel). The menu
 * itself is MenuPopManager, opened from the bottom bar, so the handle carries nothing yet.
 */
public class AppMenuHandler {
}
