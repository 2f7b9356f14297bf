package com.braranor.sumebrowser.ui.appmenu;

/**
 * App menu helper handed to the URL bar (Toolbar.setAppMenuHelper). The menu itself is
 * MenuPopManager, opened from the bottom bar, so the helper carries nothing yet.
 */
public class AppMenuHelper {
}
