/*
 * Runs submitted tasks on one lazily created, process-wide thread pool.
 */
package com.galravo.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StThreadPoolUtil {
    private ExecutorService executorService;

    private static class SingleHolder {
        private static final StThreadPoolUtil INSTANCE = new StThreadPoolUtil();
    }

    public static StThreadPoolUtil getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    private StThreadPoolUtil() {
        // With a SynchronousQueue no task waits in a queue: each goes to an idle thread or to a
        // new one, up to 100. Threads beyond the 2 core threads end after 10 s idle. When all 100
        // are busy, the submitting thread runs the task itself.
        executorService = new ThreadPoolExecutor(2, 100,
                10L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
