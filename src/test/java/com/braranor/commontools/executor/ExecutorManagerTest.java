package com.braranor.commontools.executor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class ExecutorManagerTest {

    @Test
    public void runsTasksAndDropsARemovedQueuedOne() throws Exception {
        ExecutorManager.ThreadPool pool = ExecutorManager.getThreadPool();
        // Occupy every core thread so that the next task has to wait in the queue.
        int core = Runtime.getRuntime().availableProcessors() + 1;
        final CountDownLatch started = new CountDownLatch(core);
        final CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < core; i++) {
            pool.execute(() -> {
                started.countDown();
                // Blockers give up after 5 s, so a failing test does not hold the pool's threads
                // forever.
                awaitQuietly(release);
            });
        }
        // Every blocker is running before the next task is queued.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        final AtomicBoolean queuedRan = new AtomicBoolean();
        Runnable queued = () -> queuedRan.set(true);
        pool.execute(queued);
        // Removed while it still waits in the queue, before the blockers are released.
        pool.removeFromQueue(queued);
        release.countDown();

        // A task queued after the release finishing means the queue ahead of it has drained, so
        // queuedRan would be set by now had the removal failed.
        CountDownLatch later = new CountDownLatch(1);
        pool.execute(later::countDown);
        assertTrue(later.await(5, TimeUnit.SECONDS));
        assertFalse(queuedRan.get());
    }

    @Test
    public void removeFromQueueBeforeAnyTaskIsANoOp() throws Exception {
        ExecutorManager.ThreadPool pool = ExecutorManager.getThreadPool();
        // Put the pool back in its state before the first execute().
        Field field = ExecutorManager.ThreadPool.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor old = (ThreadPoolExecutor) field.get(null);
        if (old != null) {
            // Stops the old pool's threads, which the reset field would otherwise leave running.
            old.shutdown();
        }
        field.set(null, null);

        // With no executor yet, this must return without throwing.
        pool.removeFromQueue(() -> { });
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }
}
