/*
 * Wraps ExoPlayer's Log with one fixed tag. The doubled-letter methods, exceptionDebug and
 * toastDebug do nothing unless setDebugMode(true) has been called, while the single-letter methods
 * and exception always log. toastDebug shows a short Toast with the application context and
 * reposts itself to the main thread when the calling thread has no Looper.
 */
package com.dortevio.teachingvideo.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.exoplayer2.util.Log;
import com.dortevio.player.util.ApplicationGetter;

public class PlayerLog {

    private static final String TAG = "NoahPlayer";

    private static boolean debugMode;
    private static Handler handler;

    public static void setDebugMode(boolean debugMode) {
        PlayerLog.debugMode = debugMode;
    }

    public static void ii(String msg) {
        if(!debugMode) {
            return;
        }
        i(msg);
    }

    public static void dd(String msg) {
        if(!debugMode) {
            return;
        }
        d(msg);
    }
    public static void ww(String msg) {
        if(!debugMode) {
            return;
        }
        w(msg);
    }
    public static void ee(String msg) {
        if(!debugMode) {
            return;
        }
        e(msg);
    }

    /**
     * Both the log line and the toast depend on debug mode, so with it off this does nothing.
     */
    public static void eToast(String msg) {
        ee(msg);
        toastDebug(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
    public static void w(String msg) {
        Log.w(TAG, msg);
    }
    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(Exception e) {
        Log.w(TAG, e.getMessage(), e);
    }

    public static void exceptionDebug(Exception e) {
        if(!debugMode) {
            return;
        }
        exception(e);
    }

    public static void toastDebug(final String msg) {
        if(!debugMode) {
            return;
        }
        // Toast needs a Looper on the calling thread. Any thread that has one, not only the main
        // thread, shows the toast directly.
        if(Looper.myLooper() != null) {
            Toast.makeText(ApplicationGetter.get(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // The main-thread Handler is created once and reused. The reposted call runs on the
            // main thread, where a Looper exists, so it toasts rather than posting again.
            if(handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    toastDebug(msg);
                }
            });
        }
    }

}
