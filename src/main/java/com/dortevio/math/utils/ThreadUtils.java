/*
 * Runs work on the main thread, at once when the caller is already there and otherwise through a
 * Handler on the main looper.
 */
package com.dortevio.math.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posting work to the main thread.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even when called from the main thread.
        MAIN.postDelayed(runnable, delayMillis);
    }
}
