/*
 * Keeps at most one Toast in a static field. showToast reposts itself to the main thread when
 * needed, cancels any toast still shown and shows a new short toast built from the application
 * context. A null context or an empty message shows nothing.
 */
package com.dortevio.conmonmodule.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局只保留一个 Toast：新提示替换正在显示的提示。可在任意线程调用。
 */
public class GToast {

    private static Toast sToast;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread, the same call is queued to run again on the main looper, where this
        // check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg);
                }
            });
            return;
        }
        cancelToast();
        // The application context keeps the static field from holding an Activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /** 显示字符串资源；context 为 null 时不显示。 */
    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // An empty string resource is ignored by the overload it calls.
        showToast(context, context.getString(resId));
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
