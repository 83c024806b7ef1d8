/*
 * Caches the current user's profile in static fields, loaded from the personal-info provider row
 * whose current column is 1. Most getters call initIfNeed, so the first read runs refreshUserInfo;
 * after that, values change only when refreshUserInfo runs again, which the receiver registered in
 * the static block does on each of its three broadcasts. When a reload changes the education
 * stage, listeners that are still alive get the old and new stage. Loading the class registers
 * that receiver on the context from ApplicationClipGetter.get(), so that context must be ready
 * before first use.
 */
package com.dortevio.clipvideo.view.utils;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserInfoClipUtil {

	private static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	private static final String TNAME = "personalinfo";

	/**
	 * A refresh overwrites a field only when the row exists and has that column, so missing data
	 * leaves earlier values in place.
	 */
	private static String userId;
	private static String userName;
	/// -1:未注册 0:未知注册类型 1:普通注册 2:隐士注册
	private static int registerType;
	private static int roleId;
	private static String eduStage;
	private static String gradeId;


	/**
	 * Set after the first refresh even if no row was found, so initIfNeed queries at most once.
	 */
	private static boolean sInit = false;
	/**
	 * Weak references keep registration from holding listeners alive; cleared entries are skipped
	 * on dispatch and pruned on unregister.
	 */
	private static List<WeakReference<OnEduStageChangeListener>> onEduStageChangeListeners = new ArrayList<>();

	public static final int EDU_STAGE_XQ = 1;
	public static final int EDU_STAGE_XX = 2;
	public static final int EDU_STAGE_CZ = 3;
	public static final int EDU_STAGE_GZ = 4;

	public static final int REGISTER_TYPE_NOT_REGISTERED = -1;
	public static final int REGISTER_TYPE_OTHER_REGISTER_TYPE = 0;
	public static final int REGISTER_TYPE_NORMAL = 1;
	public static final int REGISTER_TYPE_IMPLICIT = 2;

	static {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortevio.pinfo.action.USER_ID_UPDATED");
		filter.addAction("com.dortevio.pinfo.action.USER_INFO_UPDATED");
		filter.addAction("com.dortevio.pinfo.action.USER_SWITCHED");
		ApplicationClipGetter.get().registerReceiver(new UserChangeReceiver(), filter);
	}

	public static String getUserId(){
		initIfNeed();
		return userId;
	}

	public static String getUserName(){
		initIfNeed();
		return userName;
	}

	public static boolean isRegister(){
		initIfNeed();
		return registerType == REGISTER_TYPE_NORMAL || registerType == REGISTER_TYPE_OTHER_REGISTER_TYPE;
	}

	public static int getEduStageInt() {
		initIfNeed();
		// The fallback "2" is stored back into eduStage, so later calls pass this check.
		if (!IntegerClipUtil.isInteger(eduStage)) {
			eduStage = String.valueOf(2); // 如果不是数字，默认为小学
		}
		return Integer.valueOf(eduStage);
	}

	public static String getGradeId() {
		initIfNeed();
		return gradeId;
	}
	
	public static int getRoleId(){
		// Does not call initIfNeed, so it returns 0 until another getter or a refresh has loaded
		// the row.
		return roleId;
	}

	public static void registerEduStageListener(OnEduStageChangeListener onEduStageChangeListener) {
		if (onEduStageChangeListener == null) return;
		// There is no duplicate check, so a listener added twice is notified twice.
		onEduStageChangeListeners.add(new WeakReference<>(onEduStageChangeListener));
	}

	public static void unregisterEduStageListener(OnEduStageChangeListener onEduStageChangeListener) {
		if (onEduStageChangeListener == null) return;
		// Walks backwards so that removals don't shift unvisited indices; drops every entry for
		// this listener and every cleared one.
		for (int i = onEduStageChangeListeners.size() -1 ; i >= 0 ; i --) {
			WeakReference<OnEduStageChangeListener> onEduStageChangeListenerRef = onEduStageChangeListeners.get(i);
			OnEduStageChangeListener item = onEduStageChangeListenerRef.get();
			if (item == null || item == onEduStageChangeListener) {
				onEduStageChangeListeners.remove(onEduStageChangeListenerRef);
			}
		}
	}

	public static boolean isPlanTask() {
		int s = getEduStageInt();
		return (s == EDU_STAGE_XX || s == EDU_STAGE_CZ);
	}

	private static void initIfNeed() {
		if (!sInit) {
			refreshUserInfo();
		}
	}

	/**
	 * 更新当前current为1的用户
	 */
	public static void refreshUserInfo() {
		ContentResolver contentResolver = ApplicationClipGetter.get().getContentResolver();
		Uri uri = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);
		// 指定current字段为1的
		String selection = "current=1";
		Cursor userCursor = contentResolver.query(uri, null, selection, null, null);

		if (userCursor != null && userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			int index = -1;
			if ((index = userCursor.getColumnIndex("uid")) >= 0) {
				userId = userCursor.getString(index);
			}
			if ((index = userCursor.getColumnIndex("realname")) >= 0) {
				userName = userCursor.getString(index);
			}
			if ((index = userCursor.getColumnIndex("edu_stage")) >= 0) {
				eduStage = userCursor.getString(index);
			}
			if ((index = userCursor.getColumnIndex("register_type")) >= 0) {
				registerType = userCursor.getInt(index);
			}
			if ((index = userCursor.getColumnIndex("roleid")) >= 0) {
				roleId = userCursor.getInt(index);
			}
			if ((index = userCursor.getColumnIndex("grade_id")) >= 0) {
				gradeId = userCursor.getString(index);
			}
		}

		if (userCursor != null) {
			userCursor.close();
		}
		sInit = true;
	}

	public static interface OnEduStageChangeListener {
		void onEduStageChange(int old, int current);
	}

	public static class UserChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 替换掉之前的，更新到最新的
			int oldEduStage = -1;
			int newEduStage = -1;
			// Before the first load oldEduStage stays -1, so the first load never notifies
			// listeners.
			if (sInit) {
				oldEduStage = UserInfoClipUtil.getEduStageInt();
			}
			refreshUserInfo();
			// E.g. stage 2 before the broadcast and 3 after it calls each listener with (2, 3); an
			// unchanged stage calls none.
			if (oldEduStage != -1 && UserInfoClipUtil.getEduStageInt() != oldEduStage) {
				newEduStage = UserInfoClipUtil.getEduStageInt();
				for (WeakReference<OnEduStageChangeListener> onEduStageChangeListenerRef : onEduStageChangeListeners) {
					OnEduStageChangeListener item = onEduStageChangeListenerRef.get();
					if (item == null) continue;
					item.onEduStageChange(oldEduStage, newEduStage);
				}
			}
		}
	}
}
