/*
 * Lazily created singleton holding two executors. diskIO runs tasks one at a time, in submission
 * order, on a single background thread. mainThread posts tasks to the main looper.
 */
package com.dortevio.conmonmodule.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池：磁盘/IPC 工作线程与主线程。
 */
public class AppExecutors {

    private static volatile AppExecutors sInstance;

    private final ExecutorService mDiskIO;
    private final Executor mMainThread;

    private AppExecutors() {
        // With one thread, a slow task delays every later task. Nothing in this class shuts the
        // executor down.
        mDiskIO = Executors.newSingleThreadExecutor();
        mMainThread = new MainThreadExecutor();
    }

    public static AppExecutors getInstance() {
        if (sInstance == null) {
            synchronized (AppExecutors.class) {
                if (sInstance == null) {
                    sInstance = new AppExecutors();
                }
            }
        }
        return sInstance;
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always posts, so even a call made on the main thread runs the task later, not
            // inline.
            mainThreadHandler.post(command);
        }
    }
}
