/*
 * Gives access to the currently active browser tab.
 */
package com.braranor.sumebrowser.ui.toolbar;

import com.braranor.sumebrowser.core.impl.tab.Tab;

public interface TabProvider {
    Tab getCurrentTab();

}
