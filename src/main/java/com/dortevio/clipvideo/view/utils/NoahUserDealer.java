/*
 * Reads learning records that other apps publish through content providers: the current user's
 * textbook editions from the personal-info table, a default book id per subject from the
 * sync-learning default_book table, and the latest stored data for a book from the history table.
 * getSyncBookIdDefaultBookdb yields a book id, and getSyncBookUnit looks up history by a book id.
 * A private dialog can also send the user to the user-management screen.
 */
package com.dortevio.clipvideo.view.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class NoahUserDealer {

    private static final String AUTHORITY = "com.dortevio.provider.personalinfo";
	private static final String SYNC_AUTHORITY = "com.dortevio.synclearning";
	private static final String SCHEME = "content://";
	private static final String TB_NAME = "personalinfo";
	public static final String AUTHORITY_HISTORY = "com.dortevio.synclearning.provider.HistoryContentProvider";
	public static final Uri AUTHORITY_URI = Uri.parse(SCHEME + AUTHORITY_HISTORY);
	public static final String NAME_TABLE_HISTORY = "history";
	public static final Uri CONTENT_URI_HISTORY = Uri.withAppendedPath(AUTHORITY_URI, NAME_TABLE_HISTORY);
	
	
    private static final String _ID = "_id";
    private static final String ENTERTYPE = "enterType";
    private static final String SUBJECT = "subject";
    private static final String BOOK_ID = "book_id";
    private static final String PATH = "path";
    
    public static final String NAME_COLUMN_ID = "id";
	public static final String NAME_COLUMN_BOOK_ID = "bookId";
	public static final String NAME_COLUMN_DATA = "data";
	public static final String NAME_COLUMN_PATH = "path";
	public static final String NAME_COLUMN_USER_ID = "userId";
	
	private static final Uri syncDefaultBookUri = Uri.parse(SCHEME + SYNC_AUTHORITY + "/default_book");
	
	/**
	 * 获取用户的版本
	 */
	public static ArrayList<String> getUserEdition(Context context){
		// Returns null when context is null or no row has current=1, and an empty list when that
		// row exists but its edition value is empty or not in the expected form.
		if(context == null){
			return null;
		}
		ArrayList<String> editionArr = null;
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = Uri.parse(SCHEME + AUTHORITY + "/" + TB_NAME);
		String selection = "current=1";
		Cursor userCursor = contentResolver.query(uri, null, selection, null, null);
		try{
			if (userCursor != null && userCursor.getCount() > 0) {
				userCursor.moveToFirst();
				String edition = userCursor.getString(userCursor.getColumnIndex("bokeditionname"));
				editionArr = new ArrayList<String>();
				if(!TextUtils.isEmpty(edition)){
					// The value must split into exactly three "&" parts of key=value; e.g.
					// "k1=A&k2=B点击选择版本&k3=C" yields [A, B, C]. Parts without exactly one "=" are
					// skipped, so fewer than three entries can come back.
					String[] temp = edition.split("&");
					if(temp != null && temp.length == 3){
						for(int j = 0;j < temp.length;j++){
							String[] editiontemp = temp[j].split("=");
							if(editiontemp.length == 2){
								// Removes the placeholder text "点击选择版本" from each value.
								editionArr.add(editiontemp[1].replace("点击选择版本", ""));
							}
						}
					}
				}
			}
		}finally{
			if (userCursor != null) {
				userCursor.close();
			}
		}
		
		return editionArr;
	}

	/**
	 * 
	 *  提示用户去用户中心开通应用
	 * 
	 */
	private static void toUserCenter(final Context context, final int _id, final int requestCode) {
		// The positive button starts the user-management action with _id as an extra; the negative
		// button and cancel only close the dialog.
		new AlertDialog.Builder(context).setMessage("需要先激活用户哦！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("com.dortevio.pinfo.ACTION_MANAGERUSER");
				intent.putExtra("_id", _id);
				try {
					// startActivityForResult is used only with a non-negative requestCode and an
					// Activity context, so the result can return there; otherwise a plain start.
					// Launch errors are printed, not thrown.
					if (requestCode >= 0 && context instanceof Activity) {
						((Activity) context).startActivityForResult(intent, requestCode);
					} else {
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton("取消", null).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		}).show();
	}
	

	/**
	 * 同步学习的enterType前缀
	 */
	public static String getSyncEnterType(){
		// getSyncBookIdDefaultBookdb appends a subject digit to this prefix to form the enterType
		// key.
		return "prisynclearning";
	}
	
	/**
	 * 同步学习，通过学科等信息，再从默认书的表中查询课本的id
	 * @param ctx
	 * @param subject	english、math、chinese
	 * @param enterType
	 * @return 课本的id
	 */
	public static String getSyncBookIdDefaultBookdb(Context ctx, String subject , String enterType){
		
		String subjectId = "";
		
		// english maps to 2, math to 1, and any other subject, null included, to 0.
		if("english".equals(subject)){
			subjectId = "2";
		}else if("math".equals(subject)){
			subjectId = "1";
		}else{
			subjectId = "0";
		}
		
		String enType = enterType;
		if(enterType == null){
			enType = getSyncEnterType();
		}
		// E.g. subject "math" with a null enterType gives "prisynclearning1"; a non-null enterType
		// gets the digit appended the same way.
		enType = enType + subjectId;
		
		
		String bookId = "";
		// ctx is used without a null check, so it must not be null.
		ContentResolver mContentResolver = ctx.getContentResolver(); 

        String[] projection = null;  
        String selection = ENTERTYPE+" = ?"; 
        String[] selectionArgs = new String[]{ enType }; 
        // Descending _id order makes the row read the one with the highest _id for that enterType.
        String sortOrder = _ID + " DESC";
        Cursor book_cursor = mContentResolver.query(syncDefaultBookUri, projection, selection, selectionArgs, sortOrder);  
        if  (book_cursor != null) {  
        	int size = book_cursor.getCount();
        	if(size>0){
        		book_cursor.moveToFirst(); 
        		bookId = book_cursor. getString( book_cursor.getColumnIndex(BOOK_ID));
        	}
        	book_cursor.close();
        }

		// Empty string when the query returns no cursor or no matching row.
		return bookId;
	}
	
	/**
	 * 同步学习，通过bookId的id到history表中查询已经学习到的单元
	 * @param ctx
	 * @param bookid
	 * @return
	 */
	public static String getSyncBookUnit(Context ctx,String bookid){
		String data = null;
		ContentResolver mContentResolver = ctx.getContentResolver(); 

        String[] projection = null;  
        String selection = NAME_COLUMN_BOOK_ID+" = ?"; 
        String[] selectionArgs = new String[]{bookid}; 
        // Descending id order makes the first row the highest-id history entry for this book; its
        // data column is returned, or null when nothing matches.
        String sortOrder = NAME_COLUMN_ID + " DESC";
        Cursor unit_cursor = mContentResolver.query(CONTENT_URI_HISTORY,projection,selection,selectionArgs,sortOrder);
        if(unit_cursor!=null){
        	int size = unit_cursor.getCount();
        	if(size>0){
        		unit_cursor.moveToFirst();
        		data=unit_cursor.getString(unit_cursor.getColumnIndex(NAME_COLUMN_DATA));
        	}
        	unit_cursor.close();
        }
		return data;
	}
	
}
