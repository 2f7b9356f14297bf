package com.braranor.sumebrowser.core.impl.tab;

/**
 * Told by a Tab (Tab.setLoadListener) when its page has loaded; override what is needed.
 */
public class TabLoadListener {
    /**
     * A class rather than an interface, so listeners extend it and override only what they need.
     */
    public void onPageLoaded(Tab tab) {
    }
}
