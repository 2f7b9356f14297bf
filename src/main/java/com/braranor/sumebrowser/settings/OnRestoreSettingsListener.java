/*
 * Callback with one method, onRestoreSettings, that takes no arguments and returns nothing.
 */
package com.braranor.sumebrowser.settings;

public interface OnRestoreSettingsListener {
    public void onRestoreSettings();
}
