/*
 * Task result callback bound to a BrowserDetailActivity, a SharedPreferences instance, a string
 * key and a Task. On a result it passes all four, plus the success flag and the TaskResult, to the
 * static BrowserDetailActivity._lambda$null$0. The result is therefore handled against the
 * preferences and key chosen when the callback was created.
 */
package com.braranor.sumebrowser;

import android.content.SharedPreferences;

import com.ixvirex.ume.baassdk.model.Task;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.selfspread.config.TaskResultCallback;

final class ShareCallback implements TaskResultCallback {
    private final BrowserDetailActivity activity;
    private final SharedPreferences preferences;
    private final String key;
    private final Task task;

    private ShareCallback(BrowserDetailActivity browserDetailActivity, SharedPreferences preferences, String str, Task task) {
        this.activity = browserDetailActivity;
        this.preferences = preferences;
        this.key = str;
        this.task = task;
    }

    public static TaskResultCallback create(BrowserDetailActivity browserDetailActivity, SharedPreferences preferences, String str, Task task) {
        return new ShareCallback(browserDetailActivity, preferences, str, task);
    }

    @Override
    public void onTaskResult(boolean success, DailyTaskManager.TaskResult taskResult) {
        BrowserDetailActivity._lambda$null$0(this.activity, this.preferences, this.key, this.task, success, taskResult);
    }
}
