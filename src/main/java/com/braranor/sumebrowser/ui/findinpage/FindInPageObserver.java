package com.braranor.sumebrowser.ui.findinpage;

/**
 * Observer class for any visibility events in find in page.
 */
public class FindInPageObserver {
    /**
     * Called after we have shown the FindToolbar.
     */
    public void onFindShown() {
    }

    /**
     * Called after we have finished hiding the FindToolbar.
     */
    public void onFindHidden() { }
}
