/*
 * Runnable that calls RewardTabView.reportSearchTimes for one page; checkSearchTimes submits it to
 * DailyTaskManager.executor.
 */
package com.braranor.homeview.tab;

final class TimesCheckTask implements Runnable {
    private final RewardTabView page;

    private TimesCheckTask(RewardTabView page) {
        this.page = page;
    }

    public static Runnable create(RewardTabView page) {
        return new TimesCheckTask(page);
    }

    @Override public void run() {
        RewardTabView.reportSearchTimes(page);
    }
}
