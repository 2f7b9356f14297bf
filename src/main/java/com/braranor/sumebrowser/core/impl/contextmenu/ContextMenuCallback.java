/*
 * Lists the actions a link or image context menu can ask for: opening a URL in a new, incognito or
 * background tab, loading it in place, saving or copying it, and querying back-navigation.
 */
package com.braranor.sumebrowser.core.impl.contextmenu;

public interface ContextMenuCallback {
    boolean canNavigateBack();

    void openInNewTab(String url);

    void openInIncognitoTab(String url);

    void openInBackgroundTab(String url);

    void openUrl(String url, String referrer);

    void saveImage(String url, String referrer);

    void copyToClipboard(String url);
}
