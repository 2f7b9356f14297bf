package com.braranor.sumebrowser.model;

/**
 * Clicks of the settings screens' action bar (BaseActionBarModel).
 */
public interface ActionBarListener {
    /**
     * Raised by both the back icon and the title.
     */
    void onBackClick();

    void onSaveClick();
}
