/*
 * A Runnable, built only through create, whose run passes its stored SettingsActivity to the
 * static SettingsActivity._lambda$initTodayRecommend$2.
 */
package com.braranor.sumebrowser.settings;

final class TodayRecommendTask implements Runnable {
    private final SettingsActivity activity;

    private TodayRecommendTask(SettingsActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SettingsActivity settingsActivity) {
        return new TodayRecommendTask(settingsActivity);
    }

    @Override // java.lang.Runnable
    public void run() {
        SettingsActivity._lambda$initTodayRecommend$2(activity);
    }
}
