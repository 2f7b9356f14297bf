package com.braranor.sumebrowser.core.impl.tab;

/**
 * Callbacks a Tab sends out (see the notify methods of Tab for which event raises which
 * callback). TabObserverAdapter implements them all as no-ops.
 */
public interface TabEventListener {

    public void onTabClosed(Tab tab);

    public void onPageStarted(Tab tab);

    public void onLoadingStateChanged(Tab tab, boolean incognito);

    public void onPageFinished(Tab tab);

    public void onPageCommitVisible(Tab tab);

    public void onTitleChanged(Tab tab, String title);

    public void onUrlChanged(Tab tab, String url);

    public void onTabCreated(Tab tab);

    public void onProgressChanged(Tab tab, int progress);

    public void onSecurityLevelChanged(Tab tab, int level);

    public void onShowCustomView(Tab tab);

    public void onHideCustomView(Tab tab);

    public void onTabSwitched(Tab tab);

    public void onTabDestroyed(Tab tab);

    /**
     * A return of true means the listener has taken over handling the URL.
     */
    public boolean shouldOverrideUrl(Tab tab, String url);

}
