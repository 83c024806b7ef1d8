/*
 * Creates one shared executor on first use, using double-checked locking on a volatile field.
 * Every caller submits to that same executor, and this class never shuts its thread down.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 报告缓存读写用的后台线程（单线程，按提交顺序执行）。
 */
public class ThreadPoolManager {

    private static volatile ThreadPoolManager sInstance;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        // Returns at once. The runnable runs later on the background thread, so the task itself
        // must pass its results back.
        mExecutor.execute(runnable);
    }
}
