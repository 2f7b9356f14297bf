/*
 * Adapts DailyTaskManager's TaskResultCallback to RewardTabView: it holds the page, manager and
 * task given to create and passes each task result unchanged to RewardTabView.handleReportResult.
 */
package com.braranor.homeview.tab;

import com.ixvirex.ume.baassdk.model.Task;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.selfspread.config.TaskResultCallback;

final class ReportCallback implements TaskResultCallback {
    private final RewardTabView page;
    private final DailyTaskManager taskManager;
    private final Task task;

    private ReportCallback(RewardTabView page, DailyTaskManager taskManager, Task task) {
        this.page = page;
        this.taskManager = taskManager;
        this.task = task;
    }

    /**
     * Used by reportSearchTimes when checkEventIdAndToast returns false, so the result of
     * completeTask is handled for task 45.
     */
    public static TaskResultCallback create(RewardTabView page, DailyTaskManager taskManager, Task task) {
        return new ReportCallback(page, taskManager, task);
    }

    @Override public void onTaskResult(boolean success, DailyTaskManager.TaskResult result) {
        RewardTabView.handleReportResult(page, taskManager, task, success, result);
    }
}
