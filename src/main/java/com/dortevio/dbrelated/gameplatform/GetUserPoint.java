/*
 * Reads and writes each uid's points through the ContentResolver in two tables reached by Exp's
 * content URIs. The net-cache table keeps a point_net value that updateNetCachePoint overwrites.
 * The local table's point column is summed on read and incremented by addLocalPoint. getAllPoint
 * adds the two reads together, and deletePoint clears only the local table. The class holds no
 * state: each method builds its own uid selection and closes any cursor it opens.
 */
package com.dortevio.dbrelated.gameplatform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class GetUserPoint {
 
	/**
	 * Overwrites the value rather than adding to it. When the query returns null or no row, a row
	 * is inserted; otherwise every row matching uid gets point_net set to point. A null uid does
	 * nothing.
	 */
	public static void updateNetCachePoint(Context cxt, String uid, int point) {
		if (uid != null) {
			String selection = "uid = ? ";
			String[] selectionArgs = { uid };
			ContentResolver cr = cxt.getContentResolver();
			Cursor cursor = cr.query(Exp.CONTENT_URI_POINT_NET, null,
					selection, selectionArgs,
					null);
			if ((cursor == null) || (cursor.getCount() <= 0)) {
				// add point
				ContentValues col = new ContentValues();
				col.put("point_net", point);
				col.put("uid", uid);
				cr.insert(Exp.CONTENT_URI_POINT_NET, col);
			} else {
				if (cursor.moveToFirst()) {
					//modify the point
					ContentValues col = new ContentValues();
					col.put("point_net", point);
					cr.update(Exp.CONTENT_URI_POINT_NET, col, selection, selectionArgs);
				}
			}

			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns point_net from the first matching row only. It returns 0 when uid is null, the query
	 * returns null or no row matches.
	 */
	public static int getNetCachePoint(Context cxt, String uid) {
		int netCachePoint = 0;
		if (uid != null) {
			String selection = "uid = ? ";
			String[] selectionArgs = { uid };
			ContentResolver cr = cxt.getContentResolver();
			Cursor cursor = cr.query(Exp.CONTENT_URI_POINT_NET, null,
					selection, selectionArgs,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					netCachePoint = cursor.getInt(cursor
									.getColumnIndex("point_net"));
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}

			}
		}
		return netCachePoint;
	}
	
	/**
	 * Adds up point over every row for uid, so rows of 30 and 50 give 80. It returns 0 for a null
	 * uid or when no rows match.
	 */
	public static int getLocalPoint(Context cxt, String uid) {
		int localPoint = 0;
		if (uid != null) {
			String selection = "uid = ? ";
			String[] selectionArgs = { uid };
			ContentResolver cr = cxt.getContentResolver();
			Cursor cursor = cr.query(Exp.CONTENT_URI_POINT, null,
					selection, selectionArgs,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						localPoint += cursor
								.getInt(cursor
										.getColumnIndex("point"));
					} while (cursor.moveToNext());
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}

			}
		}
		return localPoint;
	}
	
	/**
	 * Runs two separate queries, so a local sum of 80 and a cached 120 give 200.
	 */
	public static int getAllPoint(Context cxt, String uid){
		return (getLocalPoint(cxt, uid) + getNetCachePoint(cxt, uid)) ;
	}
	
	/**
	 * Unlike the other methods, this does not check uid for null.
	 */
	public static void deletePoint(Context cxt, String uid){
		String selection = "uid = ? ";
		String[] selectionArgs = { uid };
		ContentResolver cr = cxt.getContentResolver();
		cr.delete(Exp.CONTENT_URI_POINT, selection, selectionArgs);
	}
	
	/**
	 * Treats point as a delta. With a stored 40 and point 15, the update writes 55 to every row
	 * matching uid; with no row, point is inserted as is. It returns the point argument, not the
	 * new total.
	 */
	public static int addLocalPoint(Context cxt, String uid, int point) {
		String selection = "uid = ? ";
		String[] selectionArgs = { uid };
		ContentResolver cr = cxt.getContentResolver();
		Cursor cursor = cr.query(Exp.CONTENT_URI_POINT, null,
				selection, selectionArgs,
				null);
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			// add point
			ContentValues col = new ContentValues();
			col.put("point", point);
			col.put("uid", uid);
			cr.insert(Exp.CONTENT_URI_POINT, col);
		} else {
			if (cursor.moveToFirst()) {
				//modify the point
				ContentValues col = new ContentValues();
				// The base value comes from the first row only, even when the update reaches
				// several rows.
				int i = cursor.getInt(cursor.getColumnIndex("point"));
				col.put("point", (i+point));
				cr.update(Exp.CONTENT_URI_POINT, col, selection, selectionArgs);
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return point;
	}
}
