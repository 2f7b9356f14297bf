/*
 * Keeps an ordered list of page items for the Tab it is given, with currentIndex marking the one
 * shown, and uses that list as a back/forward stack across items. loadUrl and loadHomePage pick an
 * item for a URL by its TabFactory type: they reuse the current item or another item of the same
 * type, or create a new one and drop any items ahead of the current one. goBack and goForward use
 * the current item's own history first and only then step to the neighbouring item, pausing the
 * old one and resuming the new one. Most other methods forward to the current item and return an
 * empty default when there is none. saveState and restoreState turn the list's titles and URLs
 * into bytes and back.
 */
package com.braranor.sumebrowser.core.impl.tab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.apis.FindListener;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;

import java.nio.ByteBuffer;
import java.util.ArrayList;

class TabManager {

    /**
     * Used only as the starting capacity of tabs; nothing in this class stops the list from
     * growing past it.
     */
    private final static int MAX_TABS = 9;
    /**
     * Value of currentIndex while no item is current, and what findNextItemIndex returns when it
     * finds no match.
     */
    private static final int NO_INDEX = -1;

    /**
     * Items in back-to-forward order; entries after currentIndex are forward entries, which
     * addItem discards when a new item is appended.
     */
    private final ArrayList<Tab2> tabs = new ArrayList<Tab2>(MAX_TABS);
    private final Activity activity;
    /**
     * Passed to TabFactory when items are made, asked isFromLazyLoad whenever a URL's type is
     * computed, and sent notifyTabUpdated after loadUrl switches to or creates an item.
     */
    private final Tab tabController;
    private final TabModelSelector tabModel;
    /**
     * Given the new item each time a different item becomes current.
     */
    private final OnItemChangedListener listener;

    /**
     * Points to the current item.
     */
    private int currentIndex = NO_INDEX;

    /**
     * Creates no items; until loadUrl, loadHomePage or restoreState adds one, getCurrentItem
     * returns null and the forwarding methods do nothing or return their default.
     */
    TabManager(Activity act, Tab controller, TabModelSelector model,
               OnItemChangedListener l) {
        activity = act;
        tabController = controller;
        tabModel = model;
        listener = l;
    }

    /**
     * Destroys every item whatever its type and empties the list; currentIndex is left unchanged,
     * but getCurrentItem's bounds check then yields null.
     */
    public void destroy() {
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            Tab2 item = tabs.get(i);
            item.destroy();
        }
        tabs.clear();
    }

    /**
     * A null or empty URL is ignored. The URL's type decides whether the current item loads it
     * itself, an existing item of that type is brought back, or a new item is created.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Tab2 currentItem = getCurrentItem();

            int currentType = TabFactory.getTabType(url, tabController.isFromLazyLoad());
            Log.i("jerald", "currentItem :" + currentItem + " currentType :" + currentType + " dest: " + currentType +
                    " url :" + url);
            // The current item is reused when it already has this URL or has the same type; e.g. a
            // current type 2 item given a type 2 URL just loads it. A switch happens only with no
            // current item, or for a different URL of another type.
            if (currentItem == null || !(url.equals(currentItem.getUrl()) || currentType == currentItem.getType())) {
                // Looks for another item of the wanted type before creating one.
                int nextIndex = findNextItemIndex(currentType);
                Log.i("jerald", "TabItemManager findNextItemIndex :" + nextIndex);
                if (nextIndex < 0) {
                    // addItem places the new item right after the current one and drops forward
                    // entries; the listener is told only when the factory returned an item, while
                    // notifyTabUpdated is sent either way.
                    Tab2 newItem = TabFactory.createTab(url, tabController, tabModel, activity);
                    Log.i("jerald", "TabItemManager new item :" + newItem + " for Url :" + url);
                    if (newItem != null) {
                        addItem(newItem);
                        listener.onItemChanged(newItem);
                    }
                    tabController.notifyTabUpdated();
                } else {
                    // Reuses the matching item without changing the list order, so currentIndex
                    // may jump over other items: the item is resumed, made current and handed to
                    // the listener, then loads the URL.
                    Tab2 anotherItem = tabs.get(nextIndex);
                    anotherItem.onResume();
                    currentIndex = nextIndex;
                    listener.onItemChanged(anotherItem);
                    anotherItem.loadUrl(url);
                    tabController.notifyTabUpdated();
                }
            } else {
                currentItem.loadUrl(url);
            }
        }
    }

    /**
     * Returns the lowest index other than currentIndex whose item has wantType, or NO_INDEX. With
     * fewer than two items it returns NO_INDEX without looking. E.g. types [2, 1, 2] with
     * currentIndex 2 and wantType 2 give 0.
     */
    private int findNextItemIndex(int wantType) {
        int size = tabs.size();
        int result = NO_INDEX;
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                if (i != currentIndex) {
                    Tab2 item = tabs.get(i);

                    int type = item.getType();
                    if (type == wantType) {
                        result = i;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Appends item as the new current entry. E.g. with four items and currentIndex 1, indices 3
     * and 2 are removed from the end down, so the indices still to remove stay valid; the item
     * lands at index 2 and currentIndex becomes 2. With an empty list currentIndex goes from
     * NO_INDEX to 0.
     */
    private void addItem(Tab2 item) {
        int size = tabs.size();
        // Drop every item after the current one before appending the new one.
        if (currentIndex >= 0 && currentIndex < size - 1) {
            for (int i = size - 1; i >= currentIndex + 1; i--) {
                Tab2 tbi = tabs.remove(i);
                // Only removed items of type 2 are destroyed; others are just dropped from the
                // list.
                if (tbi.getType() == 2) {
                    tbi.destroy();
                }
            }
        }
        tabs.add(item);
        currentIndex += 1;
    }

    /**
     * Shows the home page from the engine settings as a new item after the current one. Nothing
     * happens when the current item is of type 1, the type isNativePage checks for, or already has
     * the home URL.
     */
    void loadHomePage() {
        String url = WebEngine.getInstance().getSettingsModel().getHomePage();
        Tab2 item = getCurrentItem();
        if (item != null) {
            if (item.getType() == 1) {
                return;
            }
            if (!url.equals(item.getUrl())) {
                // The old item stays in the list as the back entry, so it is paused and stopped
                // rather than destroyed.
                item.onPause();
                item.stopLoading();
            } else {
                return;
            }
        }
        // Reached with no current item, or after the old one was paused; unlike loadUrl, no
        // existing item of the same type is looked for here.
        item = TabFactory.createTab(url, tabController, tabModel, activity);
        addItem(item);
        listener.onItemChanged(item);
    }

    /**
     * True whenever an earlier item exists, even if the current item has no history of its own;
     * only at index 0, or with no item, is the current item asked.
     */
    public boolean canGoBack() {
        if (currentIndex > 0) {
            return true;
        } else {
            Tab2 item = getCurrentItem();
            return item != null && item.canGoBack();
        }
    }

    /**
     * Back within the current item's own history comes first; only when that is used up does it
     * step to the previous item, pausing and stopping the one left behind.
     */
    public void goBack() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            if (item.canGoBack()) {
                item.goBack();
            } else if (currentIndex > 0) {
                item.onPause();
                item.stopLoading();
                currentIndex -= 1;
                // currentIndex moves either way, but the new item is only resumed and announced
                // when a listener was given.
                if (listener != null) {
                    item = getCurrentItem();
                    if (item != null) {
                        item.onResume();
                        listener.onItemChanged(item);
                    }
                }
            }
        }
    }

    /**
     * Mirror of canGoBack: true whenever a later item exists, otherwise the current item's forward
     * history decides. With an empty list, -1 < -1 is false and there is no item, so it returns
     * false.
     */
    public boolean canGoForward() {
        if (currentIndex < tabs.size() - 1) {
            return true;
        } else {
            Tab2 item = getCurrentItem();
            return item != null && item.canGoForward();
        }
    }

    /**
     * Forward within the current item's history comes first, then a step to the next item, which
     * is resumed and handed to the listener.
     */
    public void goForward() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            if (item.canGoForward()) {
                item.goForward();
            } else if (currentIndex < tabs.size() - 1) {
                item.onPause();
                item.stopLoading();
                currentIndex += 1;
                item = getCurrentItem();
                if (item != null) {
                    item.onResume();
                    listener.onItemChanged(item);
                }
            }
        }
    }

    public boolean hasFindResult() {
        Tab2 item = getCurrentItem();
        return item != null && item.hasFindResult();
    }

    public void stopLoading() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.stopLoading();
        }
    }

    public void reload() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.reload();
        }
    }

    public void onResume() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.onResume();
        }
    }

    public void onPause() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.onPause();
        }
    }

    /**
     * Activity start and stop map to resuming and pausing the current item's timers, while
     * onResume and onPause map to the item's own onResume and onPause; only the current item is
     * reached.
     */
    public void onStart() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.resumeTimers();
        }
    }

    public void onStop() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.pauseTimers();
        }
    }

    /**
     * These getters return an empty string when no item is current; the bitmap and view getters
     * return null, and getSecurityLevel returns -1.
     */
    public String getTitle() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            return item.getTitle();
        }
        return "";
    }

    public String getOriginalUrl() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            return item.getOriginalUrl();
        }
        return "";
    }

    public String getUrl() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            return item.getUrl();
        }
        return "";
    }

    public Bitmap getSnapshot(Bitmap.Config config, int width, int height) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            return item.captureBitmap(config, width, height);
        }
        return null;
    }

    public Bitmap getFavicon() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            return item.getFavicon();
        }
        return null;
    }

    int getSecurityLevel() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            return item.getSecurityLevel();
        }
        return -1;
    }

    void setFindListener(FindListener l) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.setFindListener(l);
        }
    }

    void findAll(String word) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.findAllAsync(word);
        }
    }

    void findNext(boolean back) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.findNext(back);
        }
    }

    void clearMatches() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.clearMatches();
        }
    }

    void setFindText(String text) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.setFindText(text);
        }
    }

    public boolean pageUp(boolean next) {
        Tab2 item = getCurrentItem();
        return item != null && item.pageUp(next);
    }

    public boolean pageDown(boolean next) {
        Tab2 item = getCurrentItem();
        return item != null && item.pageDown(next);
    }

    Picture capturePicture() {
        Tab2 item = getCurrentItem();
        return item != null ? item.capturePicture() : null;
    }

    public void saveWebArchive(String url, boolean saveSession) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.saveWebArchive(url, saveSession);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.addJavascriptInterface(object, name);
        }
    }

    public void loadJavascript(String script) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.evaluateJavascript(script);
        }
    }

    void clearHistory() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.clearHistory();
        }
    }

    void zoomIn() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.zoomIn();
        }
    }

    void clearCache() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.clearCache();
        }
    }

    void clearSslState() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.clearSslState();
        }
    }

    boolean hasSecureConnection() {
        Tab2 item = getCurrentItem();
        return item != null && item.hasSecureConnection();
    }

    void setUserAgent(String userAgent) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.setUserAgent(userAgent);
        }
    }

    boolean setThirdPartyCookies(boolean enabled) {
        Tab2 item = getCurrentItem();
        return item != null && item.setThirdPartyCookies(enabled);
    }

    void setDesktopMode(boolean desktop, boolean reload) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.setDesktopMode(desktop, reload);
        }
    }

    boolean isDesktopMode() {
        Tab2 item = getCurrentItem();
        return item != null && item.isDesktopMode();
    }

    boolean isContentScrollable() {
        Tab2 item = getCurrentItem();
        return item != null && item.isContentScrollable();
    }

    void setBlockAds(boolean block) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.setBlockAds(block);
        }
    }

    void showPageInfo() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.showPageInfo();
        }
    }

    void removeJavascriptInterface(String name) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.removeJavascriptInterface(name);
        }
    }

    void applySettings(boolean forceReload, boolean preferLoadFromCache) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.applySettings(forceReload, preferLoadFromCache);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns null for NO_INDEX or for any index outside the list, such as after destroy, or after
     * restoreState sets an index that the rebuilt list does not reach.
     */
    private Tab2 getCurrentItem() {
        return (currentIndex >= 0 && currentIndex < tabs.size()) ? tabs.get(currentIndex) : null;
    }

    public View getView() {
        Tab2 item = getCurrentItem();
        if (item != null) {
            return item.getView();
        }
        return null;
    }

    /**
     * Type 1 items are the ones treated as native pages here; loadHomePage also leaves such an
     * item in place.
     */
    public boolean isNativePage() {
        Tab2 item = getCurrentItem();
        return (item != null && item.getType() == 1);
    }

    boolean isLoading() {
        Tab2 item = getCurrentItem();
        return (item != null && item.isLoading());
    }

    void showToolbar(boolean animatetop, boolean animatebottom) {
        Tab2 item = getCurrentItem();
        if (item != null) {
            item.showToolbar(animatetop, animatebottom);
        }
    }

    boolean isAtTop() {
        Tab2 item = getCurrentItem();
        return (item != null && item.isAtTop());
    }

    /**
     * Saves only currentIndex, the item count and each item's title and URL, under the keys index,
     * size and item0, item1 and so on, each holding a nested bundle; no per-item history is kept.
     * The bundle is written to a Parcel, and the Parcel is recycled once its marshalled bytes have
     * been taken and wrapped.
     */
    ByteBuffer saveState() {
        Bundle bundle = new Bundle();
        int size = tabs.size();
        bundle.putInt("index", currentIndex);
        bundle.putInt("size", size);
        for (int i = 0; i < size; i++) {
            Tab2 item = tabs.get(i);
            Bundle itemState = new Bundle();
            itemState.putString("title", item.getTitle());
            itemState.putString("url", item.getUrl());
            bundle.putBundle("item" + i, itemState);
        }
        Parcel out = Parcel.obtain();
        bundle.writeToParcel(out, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        byte[] bts = out.marshall();
        out.recycle();
        return ByteBuffer.wrap(bts);
    }

    /**
     * Rebuilds items from bytes made by saveState, appending to whatever tabs already holds. It
     * reads buffer.capacity() bytes from the buffer's position, so the buffer is expected to be at
     * position 0 with its full capacity readable, as the one saveState returns is; any exception
     * is swallowed by the catch, keeping whatever was restored so far.
     */
    void restoreState(ByteBuffer buffer) {
        if (buffer != null) {
            Parcel in = null;
            try {
                in = Parcel.obtain();
                byte[] data = new byte[buffer.capacity()];
                buffer.get(data);
                in.unmarshall(data, 0, data.length);
                // unmarshall leaves the data position at the end of the data, so it is reset
                // before the bundle is read back.
                in.setDataPosition(0);
                Bundle bundle = in.readBundle();
                // The early return still runs the finally block, so the Parcel is recycled.
                if (bundle == null || bundle.isEmpty()) {
                    return;
                }
                // currentIndex takes the saved value before the list is rebuilt and is not checked
                // against how many items end up restored.
                currentIndex = bundle.getInt("index");
                int size = bundle.getInt("size");
                for (int i = 0; i < size; i++) {
                    Tab2 item;
                    Bundle itemState = bundle.getBundle("item" + i);
                    if (itemState != null) {
                        String title = itemState.getString("title");
                        String url = itemState.getString("url");
                        int type = TabFactory.getTabType(url, tabController.isFromLazyLoad());
                        if (type == 1) {
                            item = TabFactory.createTab("ume://newtab/", tabController, tabModel, activity);
                        } else if (type == 2) {
                            item = TabFactory.createWebPage(title, url, activity, tabController, tabModel);
                        } else {
                            item = null;
                        }
                        if (item != null) {
                            tabs.add(item);
                        }
                    }
                }
            } catch (Exception ignore) {
            } finally {
                if (in != null) {
                    in.recycle();
                }
            }
        }
    }


    /**
     * Receives the item that became current after loadUrl, loadHomePage, goBack or goForward.
     */
    interface OnItemChangedListener {
        public void onItemChanged(Tab2 item);
    }

}
