/*
 * Task result callback that binds a BrowserActivity, a DailyTaskManager and a Task at creation.
 * When the result arrives, it forwards those three, together with the success flag and the
 * TaskResult, to BrowserActivity.onSearchTaskResult. The handler therefore knows which manager and
 * task the result belongs to.
 */
package com.braranor.sumebrowser;

import com.ixvirex.ume.baassdk.model.Task;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.selfspread.config.TaskResultCallback;

final class SelfSpreadTaskCallback implements TaskResultCallback {
    private final BrowserActivity activity;
    private final DailyTaskManager manager;
    private final Task task;

    private SelfSpreadTaskCallback(BrowserActivity browserActivity, DailyTaskManager manager, Task task) {
        this.activity = browserActivity;
        this.manager = manager;
        this.task = task;
    }

    public static TaskResultCallback create(BrowserActivity browserActivity, DailyTaskManager manager, Task task) {
        return new SelfSpreadTaskCallback(browserActivity, manager, task);
    }

    @Override
    public void onTaskResult(boolean success, DailyTaskManager.TaskResult taskResult) {
        BrowserActivity.onSearchTaskResult(this.activity, this.manager, this.task, success, taskResult);
    }
}
