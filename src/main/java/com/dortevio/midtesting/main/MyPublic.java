/*
 * Reads the user's education stage from a personal-info content provider and returns a default
 * stage string when the provider gives no cursor or no rows.
 */
package com.dortevio.midtesting.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MyPublic {
	public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	public static final String TNAME = "personalinfo";
	public static final Uri CONTENT_URI=Uri.parse("content://"+AUTOHORITY+"/"+TNAME);
	
	public static final String EDU_STAGE = "edu_stage";
	
	public static String getStage(Context mContext){
		mContext.getContentResolver();
		String stage = "初中";
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null);
		if (cursor!=null){
			// Every row is visited, so the edu_stage of the last row wins; with no rows the
			// default assigned above is returned unchanged.
			while(cursor.moveToNext()){
				stage = cursor.getString(cursor.getColumnIndex(MyPublic.EDU_STAGE));
			}
			cursor.close();
		}
		return stage;
	}
	
}
