package com.braranor.sumebrowser.core.impl.tab;

/**
 * Callbacks a Tab sends out about its title, icon, URL, load progress, navigation and view.
 */
public interface TabEventListener {

    public void onTitleChanged(Tab tab);

    public void onFaviconChanged(Tab tab);

    public void onUrlChanged(Tab tab);

    public void onLoadStarted(Tab tab);

    public void onLoadStopped(Tab tab);

    public void onNavigationStateChanged(Tab tab);

    public void onViewChanged(Tab tab);

    public void onCloseRequested(Tab tab);

    public void onRenderProcessGone(Tab tab);

    public void onProgressChanged(Tab tab, int progress);

    public void onPageStarted(Tab tab, String url);

    public void onPageFinished(Tab tab, String url);

    /**
     * A return of true means the listener has taken over handling the URL.
     */
    public boolean shouldOverrideUrlLoading(Tab tab, String url);

    public void onLoadFinished(Tab tab, boolean success);

    public void onSecurityLevelChanged(Tab tab, int level);

}
