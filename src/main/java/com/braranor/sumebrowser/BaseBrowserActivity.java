/*
 * Base browser activity that ties its lifetime to the shared tab model from WebEngine. onCreate
 * initialises the model and keeps a reference, onDestroy releases it, and menu actions are applied
 * to the model's current tab. The creation bundle is kept so subclasses can read it after creation
 * and clear it once used.
 */
package com.braranor.sumebrowser;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.braranor.commontools.base.BaseActivityV2;
import com.braranor.commontools.util.ShareUtils;
import com.braranor.shortcut.ShortcutHelper;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.ActivityTabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;

public abstract class BaseBrowserActivity<VB extends ViewDataBinding> extends BaseActivityV2<VB> {
    /**
     * Holds the creation bundle until resetSavedInstanceState clears it; null on a fresh start.
     */
    private Bundle mSavedInstanceState;

    /**
     * Set in onCreate and cleared in onDestroy; getCurrentTab and onMenuOrKeyboardAction
     * dereference it, so they rely on it being set.
     */
    protected ActivityTabModel mTabModelSelector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTabModelSelector(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items go through the same handler as keyboard shortcuts. When that handler reports
        // no current tab, the item falls back to the superclass.
        if (item != null && onMenuOrKeyboardAction(item.getItemId(), true)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyTabModelSelector();
    }

    private void createTabModelSelector(Bundle savedInstanceState) {
        // True only when a bundle exists and it stored true under the key, so a fresh launch stays
        // on the default model.
        boolean isIncognitoSelected = savedInstanceState != null &&
                savedInstanceState.getBoolean("is_incognito_selected", false);
        WebEngine engine = WebEngine.getInstance();
        // The shared engine builds the model for this activity and returns it through getTabModel,
        // where it is cast to the activity-specific type.
        engine.initTabModel(this, 0);
        mTabModelSelector = (ActivityTabModel) engine.getTabModel();
        // selectModel is called only to switch to incognito; otherwise the selection is left as
        // the engine initialised it.
        if (isIncognitoSelected) {
            mTabModelSelector.selectModel(isIncognitoSelected);
        }
    }

    private void destroyTabModelSelector() {
        WebEngine.getInstance().releaseTabModel();
        mTabModelSelector = null;
    }

    public TabModelSelector getTabModelSelector() {
        return mTabModelSelector;
    }

    public Tab getCurrentTab() {
        return mTabModelSelector.getCurrentTab();
    }

    protected Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    protected void resetSavedInstanceState() {
        mSavedInstanceState = null;
    }

    /**
     * Performs the menu or keyboard action with the given id on the current tab.
     * @param id menu action descriptor
     * @param fromMenu whether this action called from activity menu
     * @return true if a current tab exists, in which case the action is consumed
     */
    public boolean onMenuOrKeyboardAction(int id, boolean fromMenu) {
        Tab currentTab = mTabModelSelector.getCurrentTab();

        // With no tab the action is not consumed, which lets onOptionsItemSelected pass it to the
        // superclass.
        if (currentTab == null) {
            return false;
        }

        // Forward does nothing when history has no entry ahead, but the id is still consumed.
        if (id == R.id.forward_menu_id) {
            if (currentTab.canGoForward()) {
                currentTab.goForward();
            }
        } else if (id == R.id.bookmark_this_page_id) {
            ShortcutHelper.launchAddBookmark(this, currentTab.getTitle(),
                    currentTab.getUrl(),currentTab.getFavicon());
        } else if (id == R.id.reload_menu_id) {
            // The reload id doubles as stop: while a page is loading it stops the load, otherwise
            // it reloads.
            if (currentTab.isLoading()) {
                currentTab.stopLoading();
            } else {
                currentTab.reload();
            }
        } else if (id == R.id.info_menu_id) {
            currentTab.showPageInfo();
        } else if (id == R.id.download_menu_id) {
            DownloadDialog.showDownloadList(mContext);
        } else if (id == R.id.add_to_homescreen_id) {
            ShortcutHelper.launchAddShortcut(this, currentTab.getUrl(), currentTab.getTitle(), currentTab.getFavicon());
        } else if (id == R.id.request_desktop_site_id) {
            // Toggles desktop mode. For example, on a mobile-mode tab with no user-agent override
            // the call becomes setDesktopMode(true, true).
            boolean isUA = !currentTab.isUserAgentOverridden();
            currentTab.setDesktopMode(!currentTab.isDesktopMode(), isUA);
        } else if (id == R.id.share_menu_id) {
            ShareUtils.shareText(mContext, currentTab.getTitle(), currentTab.getUrl(),
                                    mContext.getString(R.string.share_link_chooser_title));
        }

        // Preferences, bookmarks, history, help and any other id are consumed as well
        return true;
    }
}
