/*
 * Stand-in for com.ixvirex.sdk.core.TaskDispatcher from the app maker's backend-as-a-service and
 * account SDK (DroiCore), which cannot be had. A named dispatcher is one background thread; the
 * current dispatcher posts to the calling thread's Looper, or runs the task at once on a thread
 * that has neither.
 */
package com.ixvirex.sdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskDispatcher {
    private static final Map<String, TaskDispatcher> NAMED = new HashMap<>();
    private static final ThreadLocal<TaskDispatcher> CURRENT = new ThreadLocal<>();

    private Executor executor;

    private TaskDispatcher(Executor executor) {
        this.executor = executor;
    }

    public static synchronized TaskDispatcher getDispatcher(final String name) {
        TaskDispatcher dispatcher = NAMED.get(name);
        if (dispatcher == null) {
            final TaskDispatcher created = new TaskDispatcher(null);
            created.executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(() -> {
                    CURRENT.set(created);
                    runnable.run();
                }, name);
                thread.setDaemon(true);
                return thread;
            });
            NAMED.put(name, created);
            dispatcher = created;
        }
        return dispatcher;
    }

    public static TaskDispatcher currentTaskDispatcher() {
        TaskDispatcher current = CURRENT.get();
        if (current == null) {
            Looper looper = Looper.myLooper();
            current = new TaskDispatcher(looper != null ? new Handler(looper)::post : Runnable::run);
        }
        return current;
    }

    public boolean enqueueTask(Runnable task) {
        return enqueueTask(task, null);
    }

    public boolean enqueueTask(Runnable task, String taskId) {
        executor.execute(task);
        return true;
    }
}
