/*
 * Base activity that closes itself when the user's education stage changes. onCreate registers a
 * receiver for two user-info broadcast actions and records the current stage. Each broadcast
 * re-reads UserInfo and calls finish() if the stage differs, and onDestroy unregisters the
 * receiver.
 */
package com.dortevio.midtesting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.user.UserInfo;

/**
 * 监听用户切换，当前使用该类的活动在用户学段改变的情况下 会自动退出
 * 
 */
public abstract class UserInfoActivity extends AirWindowActivity {
	private static final String ACTION_USERINFO_CHANGED = "com.dortevio.pinfo.action.USER_INFO_UPDATED";
	private static final String ACTION_USER_STAGE_CHANGED = "com.dortevio.pinfo.action.USER_SWITCHED";

	private int eduStage;

	/**
	 * Other changes in UserInfo are ignored; only a differing stage ends the activity. Exceptions
	 * are caught and printed so a failing read does not escape onReceive.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent != null) {
					log(3, " Action = " + intent.getAction());
					boolean isChange = false;
					UserInfo info = new UserInfo(UserInfoActivity.this);
					log(1, " info = " + info);

					// 用户学段改变
					if (eduStage != info.getEduStage()) {
						isChange = true;
					}
					if (isChange) {
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerUserChange();
		UserInfo info = new UserInfo(UserInfoActivity.this);
		this.eduStage = info.getEduStage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterUserChange();
	}

	private void registerUserChange() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USER_STAGE_CHANGED);
		filter.addAction(ACTION_USERINFO_CHANGED);
		registerReceiver(receiver, filter);
	}

	private void unRegisterUserChange() {
		try {
			// Exceptions, such as the IllegalArgumentException for a receiver that is not
			// registered, are printed and swallowed.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static void log(int level, String msg) {
		final String tag = "UserInfoActivity";
		PrintLog.printLog(tag, msg, level);
	}
}
