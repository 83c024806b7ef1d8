/*
 * Runs at most one task at a time on a fixed-size executor and keeps the last Future, so start can
 * see whether that task finished and cancel can interrupt it.
 */
package com.dortevio.arlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool {
    private ExecutorService mExecutorService;
    private Future mFuture;

    public ThreadPool(int threadCount) {
        mExecutorService = Executors.newFixedThreadPool(threadCount);
    }

    public void start(Runnable runnable) {
        //在同一时刻，只允许有一个任务在执行
        if (mFuture == null || (mFuture != null && mFuture.isDone())) {
            // A start made while the previous task still runs is dropped, not queued.
            mFuture = mExecutorService.submit(runnable);
        }
    }

    public void cancel() {
        if (mFuture != null) {
            mFuture.cancel(true);
        }
    }
}
