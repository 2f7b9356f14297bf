/*
 * Handles the result of DailyTaskManager.completeTask for one report. It releases the report
 * semaphore, and on success records the daily completion and moves the row to status 6. Either way
 * it passes the result on to reportTask.
 */
package com.braranor.sumebrowser.apprecommed;

import com.ixvirex.ume.baassdk.model.Task;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.selfspread.config.TaskResultCallback;

class ReportTaskCallback implements TaskResultCallback
{
    final int taskId;
    final Task task;
    final ReportTaskRunnable runnable;
    ReportTaskCallback(ReportTaskRunnable runnable, int taskId, Task task)
    {
        this.runnable = runnable;
        this.taskId = taskId;
        this.task = task;
    }

    @Override
    public void onTaskResult(boolean result, DailyTaskManager.TaskResult taskResult)
    {
        // The permit is released before anything else, so another report may start while this
        // result is still being recorded.
        runnable.manager.semaphore.release();
        if (result)
        {
            runnable.dailyTaskManager.reportDailyTaskComplete(runnable.manager.context, taskId, task.DailyLimit);
            runnable.manager.setAppStatus(runnable.appInfo, AppRecommendManager.AppStatus.STATUS_6);
        }
        if (!runnable.dailyTaskManager.reportTask(runnable.manager.context, taskId, taskResult))
        {

        }
    }
}
