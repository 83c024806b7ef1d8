/*
 * Small thread helpers: a main-thread check and a sleep that never throws InterruptedException.
 */
package com.dortevio.base_lib.util;

import android.os.Looper;

/**
 * 线程工具。
 */
public class ThreadUtil {

    public static boolean isMainThread() {
        // A thread with no Looper gets null here, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 休眠，被打断时恢复中断标记后返回。
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Setting the flag again lets callers further up still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
