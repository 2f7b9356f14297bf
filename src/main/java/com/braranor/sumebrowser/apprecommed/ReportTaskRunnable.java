/*
 * Reports one rewarded app as a daily task on the DailyTaskManager executor. Only a task found for
 * the event id and marked GoPublic is reported. A key that checkEventIdAndToast accepts is
 * recorded as complete at once; otherwise completeTask runs with a ReportTaskCallback. Each branch
 * either releases the manager's semaphore itself or leaves that to the callback.
 */
package com.braranor.sumebrowser.apprecommed;

import com.ixvirex.ume.baassdk.model.Task;
import com.braranor.selfspread.config.DailyTaskManager;

class ReportTaskRunnable implements Runnable
{
    final AppRecommendManager manager;
    final DailyTaskManager dailyTaskManager;
    final String eventId;
    final AppRecommendInfo appInfo;

    ReportTaskRunnable(AppRecommendManager manager, DailyTaskManager dailyTaskManager, String eventId, AppRecommendInfo appInfo)
    {
        this.manager = manager;
        this.dailyTaskManager = dailyTaskManager;
        this.eventId = eventId;
        this.appInfo = appInfo;
    }

    @Override
    public void run()
    {
        Task task = dailyTaskManager.queryTaskByEventId(eventId);
        if (task != null && task.GoPublic != null && task.GoPublic == true)
        {
            // The event id text is parsed as the numeric daily task id.
            int taskId = Integer.valueOf(eventId);
            String key = dailyTaskManager.buildDailyKey(taskId);
            if (key != null && manager.context != null)
            {
                // When this check passes, completion is recorded directly and the row's status is
                // not changed here.
                if (dailyTaskManager.checkEventIdAndToast(key, manager.context, true, (int) task.Coin))
                {
                    dailyTaskManager.reportDailyTaskComplete(manager.context, taskId, task.DailyLimit);
                    manager.semaphore.release();
                }
                else
                {
                    DailyTaskManager.getInstance().completeTask(task, new ReportTaskCallback(this, taskId, task));
                }
            }
            else
            {
                manager.semaphore.release();
            }

        }
        else
        {
            manager.semaphore.release();
        }
    }


}
