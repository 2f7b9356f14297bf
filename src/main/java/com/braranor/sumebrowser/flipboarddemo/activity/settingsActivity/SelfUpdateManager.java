package com.braranor.sumebrowser.flipboarddemo.activity.settingsActivity;

import android.app.Application;

import com.braranor.commontools.log.Logger;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.store.UpdateChecker;

/**
 * The app's own update check, started once per process by InitDataIS: it asks the config center
 * for the server's version, which UpdateChecker stores, so that the menu and settings show the
 * new-version marks (AppUpdater).
 */
public class SelfUpdateManager {
    private static final String TAG = "SelfUpdate";
    private static SelfUpdateManager instance;

    private Application application;

    private SelfUpdateManager() {
    }

    /**
     * Synchronized so two threads cannot make two instances.
     */
    public static synchronized SelfUpdateManager getInstance() {
        if (instance == null) {
            instance = new SelfUpdateManager();
        }
        return instance;
    }

    /**
     * Starts the version check once; later calls do nothing. Needs the config center to be
     * initialized (UmeApplication does it first).
     */
    public synchronized void initialize(Application application) {
        // application is set before the store is looked up, so a call that finds no store is not
        // retried by later calls.
        if (this.application != null) {
            return;
        }
        this.application = application;
        UpdateChecker checker = ConfigCenterManager.getInstance().getConfigStore();
        if (checker == null) {
            return;
        }
        // The callbacks only log; the version found is kept by UpdateChecker itself.
        checker.checkServerVersion(new UpdateChecker.UpdateCallback() {
            @Override
            public void onNewVersion(boolean forced, String version, String versionCode, String versionSize,
                                     String changeList, String upgradeUrl) {
                Logger.log(TAG, "new version " + version + " (" + versionCode + ")");
            }

            @Override
            public void onCheckFinished(boolean success) {
                Logger.log(TAG, "check finished, success=" + success);
            }
        });
    }
}
