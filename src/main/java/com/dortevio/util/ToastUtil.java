/*
 * Shows toast messages, switching to the main thread when the string version is called from
 * another thread.
 */
package com.dortevio.util;

import android.content.Context;
import android.widget.Toast;

import com.dortevio.exam.MyApplicationCopy;

public class ToastUtil {

    public static void toast(Context context, int msgId) {
        // Uses the caller's context with a long duration and does no thread switch, unlike
        // toast(String).
        Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
    }

    public static void toast(final String msg) {
        if (HandlerUtil.isInMainThread()) {
            try {
                Toast.makeText(MyApplicationCopy.get(), msg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Re-posts this same call to the main handler; on that thread the first branch runs
            // and shows the toast. Exceptions from showing it are printed and swallowed.
            HandlerUtil.getMainH().post(() -> ToastUtil.toast(msg));
        }
    }
}
