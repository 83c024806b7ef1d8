/*
 * Shows one toast at a time through a process-wide instance. Each show cancels the previous toast
 * before making a new one, and calls from other threads are reposted to the main looper, so show
 * only touches mToast on the main thread.
 */
package com.dortevio.knowledge.lib.relation.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private Toast mToast;
    private Context mAppContext;
    private static volatile ToastUtils INSTANCE;
    private Handler mMainHandler;

    public static ToastUtils getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ToastUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ToastUtils(context);
                }
            }
        }
        return INSTANCE;
    }

    private ToastUtils(Context context) {
        // Keeps only the application context, so the singleton does not hold the Activity given to
        // the first getInstance; context arguments in later calls are ignored.
        mAppContext = context.getApplicationContext();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void show(final String str, final boolean longDurationFlag) {
        if (!isMainThread()) {
            showRunOnMainThread(str, longDurationFlag);
            return;
        }

        // Null or empty text shows nothing and leaves the current toast up.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mAppContext, str, longDurationFlag ? Toast.LENGTH_LONG: Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void showRunOnMainThread(final String str, final boolean longDurationFlag) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                show(str, longDurationFlag);
            }
        });
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
