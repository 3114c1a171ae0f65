/*
 * Runs background work on one shared, fixed-size thread pool and offers a main-thread executor for
 * passing results back to the UI. Both are built once, when the class loads. Callers reach the
 * pool through getInstance or Companion.getInstance and submit Runnables with execute.
 */
package com.pellevia.photoalbum.pelleviaUser.download;

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager {
    private DownloadManager() {
        // When availableProcessors minus two is zero or less, the pool falls back to 2 threads.
        // For example, 2 cores give 0 and so 2 threads, while 8 cores give 6.
        if (threadCount <= 0){
            threadCount = 2;
        }
        AppUtils.INSTANCE.logMessage("DownloadManager: ", "THREAD POOL SIZE: " + threadCount);
        taskQueue = new LinkedBlockingQueue<Runnable>();
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in
        // order and are not rejected.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 50L, TimeUnit.MILLISECONDS, taskQueue);
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public static MainThreadExecutor getMainExecutor() {
        return mainExecutor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    // Initialised before the instance, whose constructor reads it
    private static int threadCount =
            Runtime.getRuntime().availableProcessors() - 2;

    public static DownloadManager instance = new DownloadManager();
    private static MainThreadExecutor mainExecutor = new MainThreadExecutor();

    private final BlockingQueue<Runnable> taskQueue;
    private final ThreadPoolExecutor executor;

    public final static Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final DownloadManager getInstance() {
            return DownloadManager.getInstance();
        }

    }
}
