/*
 * Posts runnables either to the main looper or to one lazily started background looper shared by
 * all callers.
 */
package com.dortevio.mistakenote.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 主线程与一个后台工作线程的任务投递。
 */
public class MyHandlerThread {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Handler sWorkerHandler;

    /**
     * Synchronized so concurrent first calls start only one thread; the thread is never quit, so
     * it lives as long as the process.
     */
    private static synchronized Handler worker() {
        if (sWorkerHandler == null) {
            HandlerThread thread = new HandlerThread("mistakenote-worker");
            thread.start();
            sWorkerHandler = new Handler(thread.getLooper());
        }
        return sWorkerHandler;
    }

    public static void postToMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void postToMainThreadDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Tasks on the worker run one at a time, in the order their delays expire.
     */
    public static void postToWorkerDelayed1(Runnable runnable, long delayMillis) {
        worker().postDelayed(runnable, delayMillis);
    }
}
