package com.braranor.sumebrowser.core.impl.tabmodel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.braranor.sumebrowser.core.impl.tab.Tab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tab model of the browser activity (WebEngine.initTabModel): a normal and an incognito list
 * of tabs. When it is destroyed, the URLs of the normal tabs are kept as the last session, which
 * loadLastSession and restoreLastSession bring back.
 */
public class ActivityTabModel implements TabModelSelector {
    private static final String SESSION_PREFS = "tab_session";
    private static final String KEY_URLS = "urls";
    private static final String KEY_INDEX = "index";

    private final Activity activity;
    private final TabList normalTabs = new TabList(false);
    private final TabList incognitoTabs = new TabList(true);
    private boolean incognitoSelected;

    private List<String> lastSessionUrls;
    private int lastSessionIndex;

    /**
     * kernelType is the engine of the tabs' web views; WebEngine fixes it for the process, so it
     * is not kept here.
     */
    public ActivityTabModel(Activity activity, int kernelType) {
        this.activity = activity;
    }

    @Override
    public TabModel getModel(boolean incognito) {
        return incognito ? incognitoTabs : normalTabs;
    }

    @Override
    public TabModel getCurrentModel() {
        return getModel(incognitoSelected);
    }

    @Override
    public boolean isIncognitoSelected() {
        return incognitoSelected;
    }

    @Override
    public void selectModel(boolean incognito) {
        if (incognito == incognitoSelected) {
            return;
        }
        Tab previous = getCurrentTab();
        incognitoSelected = incognito;
        Tab current = getCurrentTab();
        if (previous != null) {
            previous.hide();
        }
        if (current != null) {
            current.show(TabModel.TabSelectionType.FROM_USER);
        }
    }

    @Override
    public Tab getCurrentTab() {
        TabModel model = getCurrentModel();
        return model.getTabAt(model.index());
    }

    @Override
    public void destroy() {
        saveSession();
        normalTabs.destroyAll();
        incognitoTabs.destroyAll();
    }

    /**
     * Reads the session saved by the last destroy.
     */
    public void loadLastSession() {
        SharedPreferences prefs = activity.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
        String urls = prefs.getString(KEY_URLS, "");
        lastSessionUrls = TextUtils.isEmpty(urls) ? new ArrayList<String>() : Arrays.asList(urls.split("\n"));
        lastSessionIndex = prefs.getInt(KEY_INDEX, 0);
    }

    /**
     * True when loadLastSession found tabs to reopen.
     */
    public boolean hasRestorableSession() {
        return lastSessionUrls != null && !lastSessionUrls.isEmpty();
    }

    /**
     * Reopens the tabs of the last session as normal tabs; with select, the tab that was selected
     * then is selected again. The session is used up.
     */
    public void restoreLastSession(boolean select) {
        if (!hasRestorableSession()) {
            return;
        }
        for (int i = 0; i < lastSessionUrls.size(); i++) {
            boolean foreground = select && i == lastSessionIndex;
            normalTabs.createTab(lastSessionUrls.get(i), foreground
                    ? TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW : TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND);
        }
        lastSessionUrls = null;
        activity.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Incognito tabs are never saved, nor tabs without a URL.
     */
    private void saveSession() {
        StringBuilder urls = new StringBuilder();
        int index = 0;
        int count = 0;
        for (int i = 0; i < normalTabs.getCount(); i++) {
            String url = normalTabs.getTabAt(i).getUrlOrEmpty();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (i == normalTabs.index()) {
                index = count;
            }
            if (count++ > 0) {
                urls.append('\n');
            }
            urls.append(url);
        }
        activity.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_URLS, urls.toString()).putInt(KEY_INDEX, index).apply();
    }

    private class TabList implements TabModel {
        private final boolean incognito;
        private final ArrayList<Tab> tabs = new ArrayList<>();
        private int index = -1;

        TabList(boolean incognito) {
            this.incognito = incognito;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Tab getTabAt(int i) {
            return i >= 0 && i < tabs.size() ? tabs.get(i) : null;
        }

        @Override
        public int index() {
            return index;
        }

        @Override
        public void setIndex(int i, TabSelectionType type) {
            if (i < 0 || i >= tabs.size()) {
                return;
            }
            Tab previous = getTabAt(index);
            index = i;
            Tab current = tabs.get(i);
            if (previous != null && previous != current) {
                previous.hide();
            }
            current.show(type);
        }

        @Override
        public boolean closeTab(Tab tab) {
            int i = tabs.indexOf(tab);
            if (i < 0) {
                return false;
            }
            boolean wasSelected = i == index;
            tabs.remove(i);
            if (i < index || (wasSelected && index == tabs.size())) {
                index--;
            }
            if (wasSelected && index >= 0) {
                tabs.get(index).show(TabSelectionType.FROM_CLOSE);
            }
            tab.destroy();
            return true;
        }

        /**
         * The tab is attached to the selector before it loads, so its page knows whether it is
         * incognito and selected.
         */
        @Override
        public Tab createTab(String url, TabLaunchType type) {
            Tab tab = Tab.createNew(Tab.INVALID_ID, activity, false, type, Tab.INVALID_ID, incognito);
            tab.setIncognito(incognito);
            tab.attachToModel(ActivityTabModel.this, false);
            tabs.add(tab);
            if (type != TabLaunchType.FROM_LONGPRESS_BACKGROUND) {
                setIndex(tabs.size() - 1, TabSelectionType.FROM_NEW);
            }
            tab.loadUrl(url);
            return tab;
        }

        void destroyAll() {
            for (Tab tab : tabs) {
                tab.destroy();
            }
            tabs.clear();
            index = -1;
        }
    }
}
