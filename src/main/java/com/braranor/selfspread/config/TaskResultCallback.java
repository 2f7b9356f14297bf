/*
 * Receives a task completion outcome and holds the two error codes that DailyTaskManager treats as
 * handled.
 */
package com.braranor.selfspread.config;

@FunctionalInterface
public interface TaskResultCallback {

    int LOGIN_EXPIRED_CODE = 40108;
    int LIMIT_REACHED_CODE = 32;

    void onTaskResult(boolean isSuccess, DailyTaskManager.TaskResult result);
}
