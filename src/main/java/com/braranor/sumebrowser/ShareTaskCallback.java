/*
 * Task result callback that binds a BrowserActivity and the Task it was created for. When the
 * result arrives, it forwards both, with the success flag and the TaskResult, to
 * BrowserActivity.onShareTaskResult.
 */
package com.braranor.sumebrowser;

import com.ixvirex.ume.baassdk.model.Task;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.selfspread.config.TaskResultCallback;

final class ShareTaskCallback implements TaskResultCallback {
    private final BrowserActivity activity;
    private final Task task;

    private ShareTaskCallback(BrowserActivity browserActivity, Task task) {
        this.activity = browserActivity;
        this.task = task;
    }

    public static TaskResultCallback create(BrowserActivity browserActivity, Task task) {
        return new ShareTaskCallback(browserActivity, task);
    }

    @Override
    public void onTaskResult(boolean success, DailyTaskManager.TaskResult taskResult) {
        BrowserActivity.onShareTaskResult(this.activity, this.task, success, taskResult);
    }
}
