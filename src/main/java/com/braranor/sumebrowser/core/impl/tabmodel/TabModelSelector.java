package com.braranor.sumebrowser.core.impl.tabmodel;

import com.braranor.sumebrowser.core.impl.tab.Tab;

/**
 * The tabs of a browser window: a normal and an incognito TabModel, one of which is selected.
 * ActivityTabModel implements it.
 */
public interface TabModelSelector {
    TabModel getModel(boolean incognito);

    default TabModel getTabModel(boolean incognito) {
        return getModel(incognito);
    }

    TabModel getCurrentModel();

    boolean isIncognitoSelected();

    /**
     * Switches to the normal or the incognito model.
     */
    void selectModel(boolean incognito);

    /**
     * The selected tab of the selected model, or null.
     */
    Tab getCurrentTab();

    /**
     * Destroys every tab; the selector is not used afterwards.
     */
    void destroy();
}
