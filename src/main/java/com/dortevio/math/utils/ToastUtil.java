/*
 * Shows short or long toasts from any thread and keeps at most one of its own toasts on screen.
 * Every entry point switches to the application context, and resource ids are resolved to text
 * first. Blank messages are dropped before anything is scheduled.
 */
package com.dortevio.math.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * The last toast made. It is replaced in showToastInternal, which runs on the main thread, and
     * cleared by cancelToast.
     */
    private static Toast mToast;
    public static void showShort(Context context, String msg) {
        showToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        String msg = context.getApplicationContext().getString(resId);
        showToast(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        showToast(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        String msg = context.getApplicationContext().getString(resId);
        showToast(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, String msg, int duration) {
        if (msg == null || msg.trim().isEmpty()) {
            return;
        }

        // Off the main thread, the toast is built and shown on the main thread.
        ThreadUtils.runOnUiThread(() -> showToastInternal(context, msg, duration));
    }

    private static void showToastInternal(Context context, String msg, int duration) {
        // Cancelling first means a burst of messages replaces the visible toast instead of
        // queueing one toast per message.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, duration);
        mToast.show();
    }
    /**
     * 取消当前正在显示的Toast消息
     * 如果有Toast正在显示，将取消该Toast并清除引用
     */
    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
