package com.braranor.sumebrowser.settings;

import android.content.Context;

import com.braranor.configcenter.store.UpdateChecker;

/**
 * Whether a newer app version is known, for the red dots on the menu button and the settings
 * entry. The version comes from the config center's last check (UpdateChecker).
 */
public class AppUpdater {
    /**
     * Created when the class loads; it holds no state, so one instance serves all callers.
     */
    private static final AppUpdater INSTANCE = new AppUpdater();

    private AppUpdater() {
    }

    public static AppUpdater getInstance() {
        return INSTANCE;
    }

    public boolean checkUpdateAvailable(Context context) {
        return UpdateChecker.hasNewVersion(context);
    }
}
