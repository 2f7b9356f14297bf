/*
 * Gives the TabEventListener callbacks empty bodies, so a listener can extend this class and
 * override only the events it needs.
 */
package com.braranor.sumebrowser.core.impl.tab;

public class TabObserverAdapter implements TabEventListener {
    /**
     * Tab.show sends this event when the tab is shown, and Tab.hide sends onPageStarted.
     */
    @Override
    public void onTabClosed(Tab tab) {
    }

    @Override
    public void onPageStarted(Tab tab) {

    }

    @Override
    public void onLoadingStateChanged(Tab tab, boolean incognito) {

    }

    @Override
    public void onPageFinished(Tab tab) {

    }

    @Override
    public void onPageCommitVisible(Tab tab) {

    }

    @Override
    public void onTitleChanged(Tab tab, String title) {
    }

    @Override
    public void onUrlChanged(Tab tab, String url) {
    }

    @Override
    public void onTabCreated(Tab tab) {
    }

    @Override
    public void onProgressChanged(Tab tab, int progress) {
    }

    /**
     * Tab.notifyThemeColorChanged calls this with a colour in the parameter named progress.
     */
    @Override
    public void onSecurityLevelChanged(Tab tab, int progress) {
    }

    @Override
    public void onShowCustomView(Tab tab) {
    }

    @Override
    public void onHideCustomView(Tab tab) {
    }

    @Override
    public void onTabSwitched(Tab tab) {
    }

    @Override
    public void onTabDestroyed(Tab tab) {

    }

    /**
     * Returning false never claims the URL, because Tab.shouldOverrideUrlLoading ORs the answers
     * of all its observers.
     */
    @Override
    public boolean shouldOverrideUrl(Tab tab, String url) {
        return false;
    }
}
