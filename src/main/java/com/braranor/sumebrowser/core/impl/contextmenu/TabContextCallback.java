/*
 * Carries out context menu actions for a browser tab. Opening actions go through the tab's
 * TabModelSelector, where the boolean given to getModel picks the incognito model (true) or the
 * regular one (false). The launch type then chooses foreground or background. Loading uses the tab
 * itself, saving goes through DownloadDialog with the configured download directory and mobile
 * user agent, and copying uses the system clipboard.
 */
package com.braranor.sumebrowser.core.impl.contextmenu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModel;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sumebrowser.downloadprovider.system.DownloadDialog;

public class TabContextCallback implements ContextMenuCallback {
    private final Tab tab;
    private final TabModelSelector tabModel;
    private final Activity activity;
    private final ClipboardManager clipboard;

    public TabContextCallback(Tab tab, Activity activity) {
        this.tab = tab;
        this.activity = activity;
        // The selector and clipboard service are looked up once at construction and reused by
        // every action.
        this.tabModel = tab.getTabModel();
        this.clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public boolean canNavigateBack() {
        return tab.canGoBack();
    }

    @Override
    public void openInNewTab(String url) {
        // getModel(false) here and in openInBackgroundTab selects the regular tab model;
        // openInIncognitoTab passes true.
        tabModel.getModel(false)
                .openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND);
    }

    @Override
    public void openInIncognitoTab(String url) {
        tabModel.getModel(true)
                .openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND);
    }

    @Override
    public void openInBackgroundTab(String url) {
        tabModel.getModel(false)
                .openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND);
    }

    @Override
    public void openUrl(String url, String referrer) {
        tab.loadUrl(url);
    }

    @Override
    public void saveImage(String url, String referrer) {
        final String path = WebEngine.getInstance().getSettingsModel().getDownloadDirectory();
        final String agent = WebEngine.getInstance().getSettingsModel().getMobileUserAgent();

        // Every save is labelled image/jpeg with an empty content disposition, whatever the URL
        // actually serves.
        final String mimetype = "image/jpeg";
        final String contentDisposition = "";

        DownloadDialog.downloadWithHeaderCheck(activity, path, url, agent, contentDisposition, mimetype, 0L, referrer, true);
    }

    @Override
    public void copyToClipboard(String url) {
        // The URL serves as both the clip label and its text.
        setClip(ClipData.newPlainText(url, url));
    }

    private void setClip(ClipData clip) {
        // Any exception from setPrimaryClip is caught here, so a clipboard failure never reaches
        // the menu code; the copy is simply lost.
        try {
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
        }
    }
}
