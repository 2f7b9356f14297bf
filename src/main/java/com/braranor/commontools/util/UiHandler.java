package com.braranor.commontools.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs work on the main thread through one handler on the main looper.
 */
public class UiHandler {
    /**
     * Bound to the main looper, so the class can be loaded on any thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiHandler() {
    }

    public static Handler getInstance() {
        return HANDLER;
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null here and counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Always queues the task, even when called on the main thread.
     */
    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void runOnUi(Runnable task) {
        post(task);
    }

    public static void postOnUiThread(Runnable task) {
        post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        // Removes only postings of this exact Runnable instance.
        HANDLER.removeCallbacks(task);
    }

    /**
     * Runs the task on the main thread and returns when it has finished: directly when already on
     * the main thread, else queued while the calling thread waits. An exception from the task is
     * rethrown here; an interrupt stops the wait and leaves the thread's interrupt flag set.
     */
    public static void runOnUiThreadSync(Runnable task) {
        // Running directly is required. Queueing and then waiting on the main thread would block
        // forever, because the queued task could only run after this call returns.
        if (isMainThread()) {
            task.run();
            return;
        }
        // FutureTask catches whatever the task throws, so it can be rethrown on the waiting
        // thread.
        FutureTask<Void> future = new FutureTask<Void>(task, null);
        post(future);
        try {
            future.get();
        } catch (InterruptedException e) {
            // The task stays queued and may still run after this method returns.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            // A Runnable throws no checked exceptions, so the cause here is an Error, wrapped.
            throw new RuntimeException(cause);
        }
    }
}
