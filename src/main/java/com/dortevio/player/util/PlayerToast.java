/*
 * Shows a short toast from any thread by posting it to the main handler.
 */
package com.dortevio.player.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 播放器提示，在主线程显示
 */
public class PlayerToast {

    public static void show(final Context context, final String msg) {
        // A null context drops the message without showing anything.
        if (context == null) {
            return;
        }
        HandlerUtil.getMainH().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
