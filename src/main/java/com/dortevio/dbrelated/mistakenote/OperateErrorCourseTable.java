/*
 * Stores each user's error-cause labels as (userId, errorCourse) rows in a content provider table
 * reached through errorCourseUri. insertErrorCourse checks for the same pair first, so each label
 * appears at most once per user as long as every insert goes through it. getAllErrorCourse returns
 * one user's labels in cursor order. deleteErrorCourse removes every row matching the pair.
 */
package com.dortevio.dbrelated.mistakenote;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class OperateErrorCourseTable {	
	private static final String AUTHORITY = "com.dortevio.mistakenote";	
	private static final String TABLE_ERROR_COURSE = "table_error_course";	
	public static final Uri errorCourseUri = Uri.parse("content://"+AUTHORITY + "/" + TABLE_ERROR_COURSE);
	public final static String ERRORCOURSE = "errorCourse";
	public final static String USERID = "userId";
	
	/**
	 * A null or empty label counts as already present in isHaveFileData, so it is never inserted.
	 */
	public static void insertErrorCourse(Context context, String userId, String errorCourse){
        boolean isHave = isHaveFileData(context, userId, errorCourse);
        if(!isHave){
            ContentResolver cr = context.getContentResolver();
            ContentValues col = new ContentValues();
            col.put(USERID, userId);
            col.put(ERRORCOURSE, errorCourse);
            cr.insert(errorCourseUri, col);	
        }
		
	}
	/**
	 * True when the query returns at least one row. False when no row matches or the provider
	 * returns a null cursor, except that a null or empty label gives true without any query.
	 */
	public static Boolean isHaveFileData(Context context, String userId, String errorCourse) {
		Boolean result = false;
		if(errorCourse == null || errorCourse.isEmpty()){
			result = true;
		}else{			
			String selection = USERID + " = ? and " + ERRORCOURSE + " = ? ";
			String[] selectionArgs = {userId, errorCourse};
			Cursor mCursor = null;
			mCursor = context.getContentResolver().query(errorCourseUri, null, selection, selectionArgs, null);
			if (mCursor != null){
				result = mCursor.moveToFirst();
				mCursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns an empty list, not null, when the user has no rows or the cursor is null. A null
	 * column value is added to the list as null.
	 */
	public static List<String> getAllErrorCourse(Context context, String userId){

		List<String> list = new ArrayList<String>();
		
		String selection = USERID + " = ? ";
		String[] selectionArgs = {userId};
		Cursor mCursor = null;
		mCursor = context.getContentResolver().query(errorCourseUri, null, selection, selectionArgs, null);
		if (mCursor != null){
			boolean hasRows = mCursor.moveToFirst();
			if (hasRows){
				do {
					String temp = mCursor.getString(mCursor.getColumnIndex(ERRORCOURSE));
					list.add(temp);
				}while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		
		return list;
	}

    /**
     * Deletes every row with this user and label; a pair that matches no row changes nothing.
     */
    public static void deleteErrorCourse(Context context, String userId, String errorCourse){
        String selection = USERID + " = ? and " + ERRORCOURSE + " = ? ";
		String[] selectionArgs = {userId, errorCourse};
		ContentResolver cr = context.getContentResolver();
		cr.delete(errorCourseUri, selection, selectionArgs);

    }
}
