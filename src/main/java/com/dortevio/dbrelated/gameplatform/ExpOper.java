/*
 * Adds experience to the current user's date-exp row for today and moves date-exp rows from one
 * uid to another. addExp reads today's row for the uid and either updates it with the sum or
 * inserts a new row. transferData walks every row of the source uid, merges each into the target
 * uid's row for the same date, and then deletes the source rows. addExp gets its resolver from a
 * weakly held Context, while transferData takes the resolver as an argument. A product-name check
 * decides whether the device has exp ranking.
 */
package com.dortevio.dbrelated.gameplatform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.dortevio.tools.CalendarTool;
import com.dortevio.tools.UserCenterTool;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * 操作类 - 和经验值表有关的操作
 * 
 */
public class ExpOper {

	private static final String TAG = "ExpOper";

	private WeakReference<Context> weakRef;

	public ExpOper(Context context) {
		if (context != null) {
			weakRef = new WeakReference<Context>(context);
		}
	}

	public Context getContext() {
		return (weakRef != null) ? weakRef.get() : null;
	}

	public ContentResolver getContentResolver() {
		Context context = getContext();
		return (context != null) ? context.getContentResolver() : null;
	}

	/**
	 * 添加今天的经验值 注意：通过UID区分
	 * 
	 * @param context
	 * @param expAdd
	 *            增加经验值
	 */
	public int addExp(Context context, int expAdd) {
		// 在0点到6点之间禁止增加经验
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 0 through 6 of the 24-hour clock are rejected with a return of 0, before any
		// database access.
		if (hour >= 0 && hour <= 6) {
			log(3, "Note: you cannot add exp, because the hour = "
					+ hour);
			return 0;
		}
		String model = Build.PRODUCT;

		// uid
		String uid = UserCenterTool.getUID(context);
		log("uid = " + uid);
		// With a null uid nothing is stored, and expAdd is still returned. The same happens with
		// no resolver or a failed insert.
		if (uid != null) {
			// 当天时间
			String date = CalendarTool.getTodayDay();

			log("uid = " + uid);
			log("date = " + date);

			ContentResolver resover = getContentResolver();
			if (resover != null) {
				boolean isHaveExp = false;

				// 查询今天已有的经验值
				String[] projection = new String[] { Exp.NAME_COLUMN_UID,
						Exp.NAME_COLUMN_DATE, Exp.NAME_COLUMN_EXP };
				String selection = Exp.NAME_COLUMN_DATE + " = ? and "
						+ Exp.NAME_COLUMN_UID + " = ?";
				String[] selectionArgs = { date, uid };
				Cursor cursor = resover.query(Exp.CONTENT_URI_DATE_EXP,
						projection, selection, selectionArgs, null);

				// The row starts with just expAdd as its exp. If today's row exists, the exp is
				// replaced by the stored amount plus expAdd, so 120 stored and 30 added gives 150.
				ContentValues contentValues = new ContentValues();
				contentValues.put(Exp.NAME_COLUMN_UID, uid);
				contentValues.put(Exp.NAME_COLUMN_DATE, date);
				contentValues.put(Exp.NAME_COLUMN_EXP, expAdd);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						isHaveExp = true;

						// Index 2 is the exp column because of the projection order above.
						int expNow = cursor.getInt(2);
						// 更新数据
						contentValues.put(Exp.NAME_COLUMN_EXP, expNow + expAdd);
					}

					cursor.close();
				}

				// Update and insert use the same uid and date, so this method keeps one row per
				// uid per day as long as the query finds the existing row.
				if (isHaveExp) {
					// update
					int count = resover.update(Exp.CONTENT_URI_DATE_EXP,
							contentValues, selection, selectionArgs);
					log("count = " + count);
				} else {
					// 向数据库添加数据
					Uri uri = resover.insert(Exp.CONTENT_URI_DATE_EXP,
							contentValues);
					if (uri == null) {
						log(3, "Error: uri is null!");
					}
				}
			}
		}

		// 返回增加的经验值
		return expAdd;
	}

	/**
	 * 是否有效的用户 - 如果用户名有效并不是从0开始 那就认为是用户 否则是游客
	 * 
	 * @param uid
	 * @return
	 */
	private boolean isActiveUser(String uid) {
		// Null, empty and uids starting with "0" count as guests. For example "0123" is a guest
		// and "123" is active.
		if (uid != null && uid.length() > 0 && !uid.startsWith("0")) {
			return true;
		}
		return false;
	}

	/**
	 * 转移数据 - 转移经验值数据库
	 * 
	 * @param resolver
	 * @param uid
	 * @param tmpuid
	 */
	public void transferData(ContentResolver resolver, String uid,
			String tmpuid) {

		// Rows move only into an active uid. For a guest target the source rows are left
		// unchanged.
		if (!isActiveUser(uid)) {
			log("is not the active user, so do nothing!");
			return;
		}

		if (resolver != null) {
			String[] projection = new String[] { Exp.NAME_COLUMN_UID,
					Exp.NAME_COLUMN_DATE, Exp.NAME_COLUMN_EXP };
			String selection = Exp.NAME_COLUMN_UID + " = ?";
			String[] selectionArgs = null;

			if (isOldUserCenter()) {
				selectionArgs = new String[] { tmpuid };
			} else {
				selectionArgs = new String[] { tmpuid };
			}

			Cursor cursor = resolver.query(Exp.CONTENT_URI_DATE_EXP,
					projection, selection, selectionArgs, null);

			boolean isHaveData = false;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					isHaveData = true;

					// Each tmpuid row is copied under uid with the same date and exp. If uid
					// already has a row for that date, the exp is added to that row.
					do {
						String date = cursor.getString(1);
						int exp = cursor.getInt(2);
						String dateSelection = Exp.NAME_COLUMN_DATE + " = ? and "
								+ Exp.NAME_COLUMN_UID + " = ?";
						String[] dateArgs = { date, uid };
						boolean isHaveExp = false;
						Cursor existing = resolver.query(Exp.CONTENT_URI_DATE_EXP,
								projection, dateSelection, dateArgs, null);
						if (existing != null) {
							if (existing.moveToFirst()) {
								isHaveExp = true;
								exp += existing.getInt(2);
							}
							existing.close();
						}
						ContentValues contentValues = new ContentValues();
						contentValues.put(Exp.NAME_COLUMN_UID, uid);
						contentValues.put(Exp.NAME_COLUMN_DATE, date);
						contentValues.put(Exp.NAME_COLUMN_EXP, exp);
						log("=========== transfer data date exp : values = "
								+ contentValues.toString());
						if (isHaveExp) {
							resolver.update(Exp.CONTENT_URI_DATE_EXP, contentValues,
									dateSelection, dateArgs);
						} else {
							resolver.insert(Exp.CONTENT_URI_DATE_EXP, contentValues);
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}

			// The source rows are deleted only after every one has been copied, and only if at
			// least one row was read. The delete reuses the source-uid selection.
			if (isHaveData) {
				resolver.delete(Exp.CONTENT_URI_DATE_EXP, selection,
						selectionArgs);
			}
		}

	}

	/**
	 * 设备是否有经验值排行
	 * 
	 * @return
	 */
	public static boolean isHaveExpRanking() {
		// Compares the build product name, ignoring case, with one fixed value. Only that product
		// reports no exp ranking.
		return !"u6".equalsIgnoreCase(Build.PRODUCT);
	}

	/**
	 * 是否老用户中心 - 没有排行榜
	 * 
	 * @return
	 */
	public static boolean isOldUserCenter() {
		// True exactly for the product that has no exp ranking.
		return !isHaveExpRanking();
	}

	private static void log(String msg) {
		log(1, msg);
	}

	private static void log(int type, String msg) {
	}
}
