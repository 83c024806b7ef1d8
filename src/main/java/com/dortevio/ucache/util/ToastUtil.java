/*
 * Shows a short toast for a string resource and ignores a null context.
 */
package com.dortevio.ucache.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示，可在任意线程调用
 */
public class ToastUtil {

	public static void showShortToast(final Context context, final int resId) {
		if (context == null) {
			return;
		}
		// Toast needs a Looper thread, so the show call is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
