/*
 * Shows a long toast with a custom layout near the bottom of the screen, reusing one static Toast
 * for all calls. The first call creates the toast and shows it at once. Later calls cancel the
 * current toast and show the new view once the main looper goes idle. The overloads differ only in
 * taking text or a string resource id.
 */
package com.dortevio.noah_exam.util;

import android.content.Context;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.knowledge.R;

public class ToastUtils {

	/**
	 * One Toast is shared by both overloads. It is built from the application context.
	 */
	private static Toast mToast;
	public static void showToast(final Context context, final String toast,
			final int bottom) {
		if (context == null || TextUtils.isEmpty(toast)) {
			return;

		}
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.exam_toast, null);
		final TextView text = (TextView) view.findViewById(R.id.toast_msg_tv);
		text.setText(toast);
		if (null == mToast) {
			mToast = new Toast(context.getApplicationContext());
			mToast.setDuration(Toast.LENGTH_LONG);
			// Gravity and offset are set only when the toast is first created, so the bottom
			// argument of later calls has no effect.
			mToast.setGravity(Gravity.BOTTOM, 0,
					bottom);
			mToast.setView(view);
			mToast.show();

		} else {
			mToast.cancel();
			// The new view is shown only after the cancel, once the main queue is idle. Returning
			// false removes the idle handler after that single run.
			context.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
				@Override
				public boolean queueIdle() {
					text.setText(toast);
					mToast.setView(view);
					mToast.show();
					return false;
				}
			});
		}
		
	}

	public static void showToast(final Context context, final int messageID,
			final int bottom) {
		// Resource ids of zero or below are ignored, as empty text is in the other overload.
		if (context == null || messageID <=0) {
			return;

		}
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.exam_toast, null);
		final TextView text = (TextView) view.findViewById(R.id.toast_msg_tv);
		text.setText(messageID);
		if (null == mToast) {
			mToast = new Toast(context.getApplicationContext());
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.BOTTOM, 0,
					bottom);
			mToast.setView(view);
			mToast.show();

		} else {
			mToast.cancel();
			context.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
				@Override
				public boolean queueIdle() {
					text.setText(messageID);
					mToast.setView(view);
					mToast.show();
					return false;
				}
			});
		}
	}
}
