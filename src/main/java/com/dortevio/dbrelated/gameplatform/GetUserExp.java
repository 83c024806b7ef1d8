/*
 * Static helpers that read and write a user's experience through the content provider. The exp-net
 * table caches one exp value per uid, and the date-exp table holds per-date exp rows. getAllExp
 * returns the sum of a uid's date-exp rows plus its cached exp-net value. Each method builds its
 * resolver from the Context passed in. Methods taking a userId do nothing, or return 0 or an empty
 * list, when it is null.
 */
package com.dortevio.dbrelated.gameplatform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class GetUserExp {

	private static String tag = "ImplGetUID";

	/**
	 * 更新网络缓存的经验值 没有记录时插入
	 * 
	 * @param context
	 * @param userId
	 * @param exp
	 */
	public static void updateNetCacheExp(Context context, String userId, int exp) {

		if (userId != null) {
			String selection = Exp.NAME_COLUMN_UID + " = ? ";
			String[] selectionArgs = { userId };

			ContentResolver resolver = context.getContentResolver();

			Cursor cursor = resolver.query(Exp.CONTENT_URI_EXP_NET, null,
					selection, selectionArgs, null);

			// A cursor with rows means the uid already has a cached value, which is overwritten.
			// An empty or null cursor leads to inserting a new row with the uid and exp.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					ContentValues col = new ContentValues();
					col.put(Exp.NAME_COLUMN_EXP_NET, exp);

					// The update uses the uid-only selection, so every cached row for this uid
					// gets the new value.
					resolver.update(Exp.CONTENT_URI_EXP_NET, col, selection,
							selectionArgs);
				}

				if (!cursor.isClosed()) {
					cursor.close();
				}
			} else {
				if (cursor != null) {
					cursor.close();
				}

				ContentValues col = new ContentValues();
				col.put(Exp.NAME_COLUMN_EXP_NET, exp);
				col.put(Exp.NAME_COLUMN_UID, userId);

				resolver.insert(Exp.CONTENT_URI_EXP_NET, col);
			}

		}
	}

	/**
	 * 得到网络缓存的经验值
	 * 
	 * @param userId
	 * @return
	 */
	public static int getNetCacheExp(Context context, String userId) {
		int exp = 0;
		if (userId != null) {
			String selection = Exp.NAME_COLUMN_UID + " = ? ";
			String[] selectionArgs = { userId };

			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(Exp.CONTENT_URI_EXP_NET, null,
					selection, selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The column is looked up by name because the query passes a null projection.
					// Only the first row is read, and no row leaves exp at 0.
					exp = cursor.getInt(cursor
							.getColumnIndex(Exp.NAME_COLUMN_EXP_NET));
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return exp;
	}

	/**
	 * Returns one UserExp per date-exp row of the uid, in the order the provider returns them. The
	 * list is empty when the uid is null or nothing matches.
	 */
	public static ArrayList<UserExp> getLocalExpList(Context context,
			String userId) {
		ArrayList<UserExp> useExp = new ArrayList<UserExp>();

		if (userId != null) {
			String selection = Exp.NAME_COLUMN_UID + " = ? ";
			String[] selectionArgs = { userId };

			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(Exp.CONTENT_URI_DATE_EXP, null,
					selection, selectionArgs, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						UserExp temp = new UserExp();

						int exp = cursor.getInt(cursor
								.getColumnIndex(Exp.NAME_COLUMN_EXP));
						String date = cursor.getString(cursor
								.getColumnIndex(Exp.NAME_COLUMN_DATE));
						String uId = cursor.getString(cursor
								.getColumnIndex(Exp.NAME_COLUMN_UID));

						temp.setExp(exp);
						temp.setDate(date);
						temp.setuId(uId);
						useExp.add(temp);

					} while (cursor.moveToNext());
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return useExp;

	}

	/**
	 * 删除不用的Exp
	 * 
	 * @param context
	 * @param userExp
	 */
	public static void deleteExp(Context context, UserExp userExp) {
		// Removes the rows matching both the uid and the date of the given UserExp. The argument
		// is dereferenced, so it must not be null.
		String selection = Exp.NAME_COLUMN_UID + " = ? and "
				+ Exp.NAME_COLUMN_DATE + " = ?";
		String[] selectionArgs = { userExp.getuId(), userExp.getDate() };

		ContentResolver resolver = context.getContentResolver();

		resolver.delete(Exp.CONTENT_URI_DATE_EXP, selection, selectionArgs);
	}

	/**
	 * 得到本地的Exp
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public static int getLocalExp(Context context, String userId) {
		int count = 0;
		if (userId != null) {
			String selection = Exp.NAME_COLUMN_UID + " = ? ";
			String[] selectionArgs = { userId };

			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(Exp.CONTENT_URI_DATE_EXP, null,
					selection, selectionArgs, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Sums every date row of the uid, so rows of 120 and 80 give 200. No rows
					// gives 0.
					count += cursor.getInt(cursor
							.getColumnIndex(Exp.NAME_COLUMN_EXP));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * 得到该账户总的Exp
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public static int getAllExp(Context context, String userId) {
		int allExp = 0;

		// Example: local rows summing to 200 plus a cached net value of 500 give 700. Either part
		// is 0 when its table has no row for the uid.
		allExp = getLocalExp(context, userId)
				+ getNetCacheExp(context, userId);

		return allExp;
	}

	private static void log(String msg) {
		log(1, msg);
	}

	private static void log(int type, String msg) {
	}
}
