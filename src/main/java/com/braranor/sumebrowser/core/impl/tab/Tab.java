package com.braranor.sumebrowser.core.impl.tab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.text.TextUtils;
import android.view.View;

import com.braranor.commontools.base.IterationSafeList;
import com.braranor.commontools.util.ShareUtils;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.apis.FindListener;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

import java.nio.ByteBuffer;

/**
 * The basic Java representation of a tab. Page work is delegated to its {@link TabManager}.
 */
public class Tab {

    /**
     * Passing this as id makes TabIdManager allocate a fresh one. It is also the parent id of a
     * tab with no parent.
     */
    public static final int INVALID_ID = -1;
    
    /**
     * Value of lastActiveTime until a restore, attach or show sets a real time.
     */
    private static final long NO_TIMESTAMP = -1;

    /** The tab's unique identifier. */
    private final int id;
    
    /** The ID of the current tab's parent (if one exists). */
    private int parentId = Tab.INVALID_ID;
    
    /** Whether this tab was lazily loaded. */
    private final boolean fromLazyLoad;

    /** The activity this tab belongs to. */
    protected final Activity activity;

    /** How this tab was launched. */
    private final TabModel.TabLaunchType launchType;

    /** Whether or not the tab is incognito. */
    private boolean incognito;
    
    /** Cleared by {@link #show} and set again by {@link #hide}. */
    private boolean showing = true;

    private final IterationSafeList<TabEventListener> observers = new IterationSafeList<>();

    /** The current URL associated with the saved tab state. */
    private String savedUrl;

    /** Time at which this tab was last shown, or {@link #NO_TIMESTAMP} for tabs that have not
     *  yet been shown. The value is a timestamp obtained from {@link System#currentTimeMillis()}. */
    private long lastActiveTime = NO_TIMESTAMP;

    private TabModelSelector tabModel;
    private boolean pendingReload;
    private boolean interactive = true;

    /**
     * 记录下用户的关闭tab行为
     */
    private boolean closable = true;

    /**
     * 是否允许前进、后退
     */
    private boolean navigationAllowed = true;

    /**
     * The {@link TabManager} tied to this tab.
     */
    private final TabManager tabController;

    /** True once the tab has been attached to a model. */
    private boolean initialized;

    private TabLoadListener loadListener;

    /**
     * Creates a tab. When a {@link TabSnapshot} is given, obtained previously through
     * {@link Tab#toFrozenState()}, the tab is restored from it.
     */
    public Tab(int id, int parentId, boolean fromLazyLoad, Activity activity, TabModel.TabLaunchType type,
            TabUma.TabCreationState creationState, TabSnapshot snapshot) {
        // INVALID_ID draws the next free id. Any other id is kept and moves the generator past it,
        // so a restored id is not handed out again.
        this.id = TabIdManager.getInstance(activity.getApplicationContext())
                .allocateId(id);
        this.parentId = parentId;
        this.fromLazyLoad = fromLazyLoad;

        this.activity = activity;

        this.launchType = type;

        // Perform basic member initialization.
        tabController = new TabManager(this.activity, this, tabModel, new TabManager.OnItemChangedListener() {
            @Override
            public void onItemChanged(Tab2 newTab) {
                for (TabEventListener listener : observers) {
                    listener.onPageCommitVisible(Tab.this);
                }
            }
        });

        // If there is no state to restore, initialization is complete.  If state is available,
        // begin restoring from the given state.
        if (snapshot == null) {
            // A snapshot comes only with FROM_RESTORE. These asserts check that only when
            // assertions are enabled.
            assert type != TabModel.TabLaunchType.FROM_RESTORE;
        } else {
            assert type == TabModel.TabLaunchType.FROM_RESTORE;
            restoreFromState(snapshot);
        }
    }

    /**
     * Creates a new {@link Tab} from a frozen state on session restore.
     * @param id         ID of the {@link Tab}.
     * @param activity         {@link Activity} this Tab is associated with.
     * @param fromLazyLoad     Whether this tab was lazily loaded.
     * @param parentId         ID of the parent of this {@link Tab}.
     * @param snapshot the {@link TabSnapshot} to load the Tab from.
     */
    public static Tab createFromRestore(int id, Activity activity, boolean fromLazyLoad,
            int parentId, TabSnapshot snapshot) {
        assert snapshot != null;
        return new Tab(id, parentId, fromLazyLoad, activity, TabModel.TabLaunchType.FROM_RESTORE,
                TabUma.TabCreationState.FROZEN_ON_RESTORE, snapshot);
    }

    /**
     * Creates a new {@link Tab} with a newly allocated ID that is loaded lazily.
     * @param activity         {@link Activity} this Tab is associated with.
     * @param fromLazyLoad     Whether this tab was lazily loaded.
     * @param type       {@link TabModel.TabLaunchType} used to launch this Tab.
     * @param parentId         ID of the parent of this {@link Tab}.
     * @param url        Not used.
     */
    public static Tab createLazy(Activity activity, boolean fromLazyLoad,
            TabModel.TabLaunchType type, int parentId, String url) {
        // The id is always freshly allocated, and url is ignored.
        return new Tab(Tab.INVALID_ID, parentId, fromLazyLoad, activity, type,
                TabUma.TabCreationState.FROZEN_FOR_LAZY_LOAD, null);
    }

    /**
     * Creates a new live {@link Tab}.
     * @param id         ID of the {@link Tab}.
     * @param activity         {@link Activity} this Tab is associated with.
     * @param fromLazyLoad     Whether this tab was lazily loaded.
     * @param type       {@link TabModel.TabLaunchType} used to launch this Tab.
     * @param parentId         ID of the parent of this {@link Tab}.
     * @param incognito        Selects the background instead of the foreground creation state.
     */
    public static Tab createNew(int id, Activity activity, boolean fromLazyLoad,
            TabModel.TabLaunchType type,  int parentId, boolean incognito) {
        // incognito only picks the creation state here. The incognito field stays false until
        // setIncognito.
        return new Tab(id, parentId, fromLazyLoad, activity,type,
                incognito ? TabUma.TabCreationState.LIVE_IN_BACKGROUND :
                        TabUma.TabCreationState.LIVE_IN_FOREGROUND,
                null);
    }

    /**
     * The logical method to be called after a {@link Tab} tab has been attached to a model.
     * @param model The model this tab is attached to.
     * @param setActiveContentsToNull Not used.
     */
    public final void attachToModel(TabModelSelector model, boolean setActiveContentsToNull) {
        // A lastActiveTime restored from a snapshot is kept. Otherwise the attach time is used.
        initialized = true;
        if (lastActiveTime == NO_TIMESTAMP) lastActiveTime = System.currentTimeMillis();

        tabModel = model;
    }

    /**
     * Called when the tab is destroying itself.
     */
    public void destroy() {
        // Observers are notified before they are cleared. Nothing raised by destroyAll reaches
        // them.
        for (TabEventListener observer : observers) {
            observer.onPageFinished(Tab.this);
        }
        observers.clear();
        tabController.destroy();
    }

    /**
     * Shows the tab. This is called when the tab is selected.
     *
     * @param type The selection type of the tab.
     */
    public final void show(TabModel.TabSelectionType type) {
        // Runs only while the flag is true, so repeated calls do nothing until hide sets it again.
        if (!showing) return;
        showing = false;
        lastActiveTime = System.currentTimeMillis();
        tabController.onResume();
        // Propagate visibility change event to all Tab.Observers.
        for (TabEventListener observer : observers) {
            observer.onTabClosed(this);
        }
    }

    /**
     * Hides the tab and all the associated content.  This is called when another tab becomes
     * selected.
     */
    public final void hide() {
        // Runs only after a show has cleared the flag. Repeated calls do nothing.
        if(!showing) {
            showing = true;
            tabController.onPause();
            for (TabEventListener observer : observers) {
                observer.onPageStarted(Tab.this);
            }
        }
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public boolean isNavigationAllowed() {
        return navigationAllowed;
    }

    public void setNavigationAllowed(boolean allowed) {
        navigationAllowed = allowed;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean isFromLazyLoad() {
        return fromLazyLoad;
    }

    public TabModel.TabLaunchType getLaunchType() {
        return launchType;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isRendererReady() {
        return tabController.isNativePage();
    }

    /**
     * Creates a {@link TabSnapshot} from the current state of the {@link Tab}.
     * @return Frozen state of the current {@link Tab} snapshot, or null if the tab is not initialized.
     */
    public TabSnapshot toFrozenState() {
        // Returns null for a tab never attached to a model.
        if (!isInitialized()) return null;

        TabSnapshot snapshot = new TabSnapshot();


        snapshot.frozenBuffer = createFrozenBuffer();

        // Capture fields from tab necessary for reconstructing the tab.
        snapshot.savedUrl = savedUrl;
        snapshot.parentId = parentId;
        snapshot.lastActiveTime = lastActiveTime;

        return snapshot;
    }

    /**
     * Returns null when the TabManager has nothing to save. Otherwise the buffer is tagged version
     * 2.
     */
    private TabSnapshot.FrozenBuffer createFrozenBuffer() {
        // Set version to be 2.
        TabSnapshot.FrozenBuffer frozenBuffer = null;
        ByteBuffer buffer = tabController.saveState();
        if (buffer != null) {
            frozenBuffer = new TabSnapshot.FrozenBuffer(buffer);
            frozenBuffer.setVersion(2);
        }
        return frozenBuffer;
    }

    /**
     * @return True if this tab is an incognito tab.
     */
    public boolean isIncognito() {
        return incognito;
    }

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
        for (TabEventListener observer : observers) {
            observer.onLoadingStateChanged(this, incognito);
        }
    }

    /**
     * Runs from the constructor, before attachToModel, so the restored lastActiveTime survives the
     * attach.
     */
    private void restoreFromState(TabSnapshot snapshot) {
        assert snapshot != null;
        savedUrl = snapshot.savedUrl;
        lastActiveTime = snapshot.lastActiveTime;
        if (snapshot.frozenBuffer != null) {
            tabController.restoreState(snapshot.frozenBuffer.getBuffer());
        }
    }

    /**
     * Adds a {@link TabEventListener} to start listening to the {@link Tab}.
     * @param observer New {@link TabEventListener}.
     */
    public void addObserver(TabEventListener observer) {
        observers.add(observer);
    }

    /**
     * Removes a {@link TabEventListener} that previously was listening to the {@link Tab}.
     * @param observer New {@link TabEventListener}.
     */
    public void removeObserver(TabEventListener observer) {
        observers.remove(observer);
    }

    /**
     * @return The {@link TabModelSelector} this {@link Tab} is associated with.
     */
    public TabModelSelector getTabModel() {
        return tabModel;
    }

    /**
     * @return The {@link View} currently visible in this {@link Tab}.
     */
    public View getView() {
        return tabController.getView();
    }

    public boolean isPendingReload() {
        return pendingReload;
    }

    public void setPendingReload(boolean isPendingReload) {
        pendingReload = isPendingReload;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
    
    public String getUrl() {
        return tabController.getUrl();
    }

    public String getUrlOrEmpty() {
        String url = tabController.getUrl();

        // A null page URL becomes "".
        return url == null?"":url;
    }

    /**
     * @return The title of the tab.
     */
    public String getDisplayTitle() {
        String title = tabController.getTitle();
        // Falls back to the page URL when the title is null or empty.
        return TextUtils.isEmpty(title) ? tabController.getUrl() : title;
    }

    /**
     * Take a snapshot of the current tab.
     */
    public Bitmap captureBitmap(Bitmap.Config bitmapConfig, int reqWidth, int reqHeight) {
        return tabController.getSnapshot(bitmapConfig, reqWidth, reqHeight);
    }

    public Bitmap getFavicon() {
        return tabController.getFavicon();
    }

    public int getProgress() {
        return tabController.getSecurityLevel();
    }

    public void loadUrl(String url) {
        tabController.loadUrl(url);
        for (TabEventListener observer : observers) {
            observer.onTitleChanged(this, url);
        }
        
        // A requested load clears any pending reload.
        pendingReload = false;
    }

    public void refresh() {
        tabController.reload();

        // Observers receive the load-started callback twice, once here and again inside
        // notifyTabUpdated.
        notifyLoadStarted();
        notifyTabUpdated();
    }

    public boolean isNavigating() {
        return tabController.isLoading();
    }

    public void stopLoading() {
        tabController.stopLoading();
    }

    public boolean canGoForward() {
        return tabController.canGoForward();
    }

    public void goBack() {
        tabController.goBack();
    }

    public boolean canGoBack() {
        return tabController.canGoBack();
    }

    public void goForward() {
        tabController.goForward();
    }
    
    public void zoomIn() {
        tabController.zoomIn();
    }

    public void onPause() {
        tabController.onPause();
    }

    public void onResume() {
        tabController.onResume();
    }

    public void onHide() {
        tabController.onPause();
    }

    public void onShow() {
        tabController.onResume();
    }

    public void clearCache() {
        tabController.clearCache();
    }

    public boolean isFindActive() {
        return tabController.hasFindResult();
    }

    public boolean hasSecureConnection() {
        return tabController.hasSecureConnection();
    }

    public void setUserAgent(String userAgent) {
        tabController.setUserAgent(userAgent);
    }

    public boolean setCookiesEnabled(boolean enabled) {
        WebEngine.getInstance().getCookieStore().setEnabled(enabled);
        return true;
    }

    public boolean setThirdPartyCookies(boolean enabled) {
        return tabController.setThirdPartyCookies(enabled);
    }

    public Picture capturePicture() {
        return tabController.capturePicture();
    }

    public void loadUrlWithFlag(String url, boolean newTask) {
        tabController.loadUrl(url);
    }

    public void addJavascriptInterface(Object object, String name) {
        tabController.addJavascriptInterface(object, name);
    }

    public void runJavascript(String javascriptCode) {
        tabController.loadJavascript(javascriptCode);
    }

    public void clearSslState() {
        tabController.clearSslState();
    }

    /** Notifies the observers that the URL has changed. */
    public void notifyUrlChanged() {
        for (TabEventListener observer : observers) observer.onUrlChanged(this, tabController.getUrl());
    }

    public void notifyTabUpdated() {
        // Each tab update first raises the load-started callback.
        notifyLoadStarted();

        for (TabEventListener observer : observers) observer.onTabCreated(this);
    }
    
    public void notifyProgressChanged(int progress) {
        // Each progress change first raises the load-started callback.
        notifyLoadStarted();

        for (TabEventListener observer : observers) observer.onProgressChanged(this, progress);
    }

    public void notifyLoadStarted() {
        for (TabEventListener observer : observers) observer.onHideCustomView(this);
    }
    
    public void notifyThemeColorChanged(int color) {
        for (TabEventListener observer : observers) observer.onSecurityLevelChanged(this, color);
    }
    
    public void notifyPageLoaded() {
        for (TabEventListener observer : observers) observer.onShowCustomView(this);
        if (loadListener != null) loadListener.onPageLoaded(this);
    }

    /**
     * The listener is told after the observers each time the page has loaded.
     */
    public void setLoadListener(TabLoadListener listener) {
        loadListener = listener;
    }

    /**
     * True while this tab is the selected tab of its model.
     */
    public boolean isCurrentTab() {
        return tabModel != null && tabModel.getCurrentTab() == this;
    }

    /** Notifies the observers that the tab is destroyed. */
    public void notifyTabDestroyed() {
        for (TabEventListener observer : observers) observer.onTabDestroyed(this);
    }

    public void setFindListener(FindListener findListener) {
        tabController.setFindListener(findListener);
    }

    public void evaluateJavascript(String script) {
        tabController.loadJavascript(script);
    }

    public void setDesktopMode(boolean desktop) {
        tabController.setDesktopMode(desktop, true);
    }

    public void applySettings(boolean forceReload, boolean preferLoadFromCache) {
        tabController.applySettings(forceReload, preferLoadFromCache);
    }

    /**
     * The tab argument is passed to observers as given. It need not be this tab.
     */
    public boolean shouldOverrideUrlLoading(Tab tab, String url) {
        boolean handled = false;
        for (TabEventListener observer : observers) {
            // Every observer is asked; the url counts as handled if any of them handles it.
            handled = handled | observer.shouldOverrideUrl(tab, url);
        }
        return handled;
    }

    // The members below are the names the UI calls (Bottombar, BaseBrowserActivity, ShortcutHelper,
    // AdJsInterface...) for what this class offers under other names.

    public String getTitle() {
        return getDisplayTitle();
    }

    public Bitmap getIcon() {
        return getFavicon();
    }

    public Bitmap getThumbnail(Bitmap.Config bitmapConfig, int reqWidth, int reqHeight) {
        return captureBitmap(bitmapConfig, reqWidth, reqHeight);
    }

    public View getCurrentView() {
        return getView();
    }

    public void reload() {
        refresh();
    }

    public void findAll(String word) {
        tabController.findAll(word);
    }

    public void findNext(boolean forward) {
        tabController.findNext(forward);
    }

    public void clearMatches() {
        tabController.clearMatches();
    }

    public boolean isLoading() {
        return isNavigating();
    }

    /**
     * True while the new tab page is shown.
     */
    public boolean isHomePage() {
        return isRendererReady();
    }

    public boolean isHomeTab() {
        return isRendererReady();
    }

    /**
     * show() clears the showing flag and hide() sets it, so the flag reads as "hidden".
     */
    public boolean isHidden() {
        return isShowing();
    }

    public void addJsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    public void removeJsInterface(String name) {
        tabController.removeJavascriptInterface(name);
    }

    /**
     * Runs the script in the page; quick is not told apart.
     */
    public void executeJavascript(String script, boolean quick) {
        tabController.loadJavascript(script);
    }

    public void injectScript(String script, boolean quick) {
        executeJavascript(script, quick);
    }

    public void saveWebArchive(String filename) {
        tabController.saveWebArchive(filename, false);
    }

    public void showPageInfo() {
        tabController.showPageInfo();
    }

    public boolean isDesktopMode() {
        return tabController.isDesktopMode();
    }

    public void setDesktopMode(boolean desktop, boolean reload) {
        tabController.setDesktopMode(desktop, reload);
    }

    /**
     * The only user agent a tab overrides is the desktop one.
     */
    public boolean isUserAgentOverridden() {
        return isDesktopMode();
    }

    /**
     * The toolbars may hide only while the page can scroll.
     */
    public boolean canHideToolbar() {
        return tabController.isContentScrollable();
    }

    public void setBlockAds(boolean block) {
        tabController.setBlockAds(block);
    }

    /**
     * With true, makes this tab the selected one of the window.
     */
    public void setForeground(boolean foreground) {
        if (foreground && tabModel != null) {
            TabModel model = tabModel.getModel(incognito);
            for (int i = 0; i < model.getCount(); i++) {
                if (model.getTabAt(i) == this) {
                    tabModel.selectModel(incognito);
                    model.setIndex(i, TabModel.TabSelectionType.FROM_USER);
                    break;
                }
            }
        }
    }

    /**
     * Offers the title and URL of the page to the apps that share text.
     */
    public void shareCurrent() {
        ShareUtils.shareText(activity, getTitle(), getUrl(),
                activity.getString(R.string.share_link_chooser_title));
    }
}
