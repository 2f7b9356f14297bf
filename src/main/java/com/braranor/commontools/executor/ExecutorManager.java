/*
 * Provides one lazily built ThreadPool whose sizes come from the CPU count; its execute method
 * builds the ThreadPoolExecutor on first use, or again after shutdown, and runs tasks on it.
 */
package com.braranor.commontools.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    private volatile static ThreadPool threadPool = null;

    /**
     * 拿到线程池
     */
    public static ThreadPool getThreadPool() {
        if (threadPool == null) {
            synchronized (ExecutorManager.class) {
                if (threadPool == null) {
                    // With 4 processors this gives a core size of 5, a maximum of 9 and a
                    // keep-alive of 1, which execute reads as 1 millisecond.
                    int cpu = Runtime.getRuntime().availableProcessors();
                    int corePoolSize = cpu + 1;
                    int maxPoolSize = cpu * 2 + 1;
                    long keepAliveTime = 1;
                    threadPool = new ThreadPool(corePoolSize, maxPoolSize, keepAliveTime);
                }
            }
        }

        return threadPool;
    }
    /**
     * 线程池创建
     */
    public static class ThreadPool {
        private int corePoolSize;// 核心线程数
        private int maxPoolSize;// 最大线程数
        private long keepAliveMillis = 0; // 存活时间
        /**
         * Static, so all ThreadPool objects share one executor, built with the sizes of whichever
         * instance reaches the creation step first.
         */
        private static ThreadPoolExecutor executor = null;

        public ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
        }

        /**
         * 执行任务
         */
        public void execute(Runnable r) {
            if (r != null) {
                if (null == executor || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveMillis,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy()
                    );
                }
                executor.execute(r);
            }
        }

        /**
         * 从线程池中移除任务
         */
        public void removeFromQueue(Runnable r) {
            if (r != null && executor != null) {
                if (!executor.isShutdown()) {
                    // Only a task still waiting in the queue can be removed; one already running
                    // is not stopped.
                    executor.getQueue().remove(r);
                }
            }
        }
    }
}
