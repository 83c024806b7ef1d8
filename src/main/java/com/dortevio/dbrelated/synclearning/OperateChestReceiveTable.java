/*
 * Reads and writes per-book chest claim records through a content provider. Each row is keyed by
 * book id and key and holds three chest states and three chest ids. updateChestReceive first reads
 * the existing row with getUniteChestData, then either inserts a full row or updates only the
 * columns that are still open. As a result, this class never overwrites a chest marked CHEST_TRUE
 * or an id already above zero. isHaveRecord and isHaveNotReceiveChest are read-only checks over
 * the same table, using the column names and state values from UniteChestData.
 */
package com.dortevio.dbrelated.synclearning;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 统一的全民探宝数据
 */
public class OperateChestReceiveTable {
	/**
	 * Provider authority shared with the star and unite-games tables; the URI below appends the
	 * table path to it.
	 */
	static final String AUTHORITY = "com.dortevio.synclearning";
	
	public static final Uri uniteChestReceiveUri = Uri
            .parse("content://" + AUTHORITY + "/unite_chest_receive");
	
	/**
	 * 更新宝箱领取信息的状态
	 * 存储规则：只能把没有领取状态的宝箱记录更新为领取状态
	 * 
	 * @param context
	 * @param book_id
	 * @param key
	 * @param chest_one
	 * @param chest_two
	 * @param chest_three
	 * @param chest_one_id
	 * @param chest_two_id
	 * @param chest_three_id
	 */
	public static void updateChestReceive(Context context, String book_id, String key, String chest_one, String chest_two, String chest_three,
									int chest_one_id,
									int chest_two_id,
									int chest_three_id) {
		
		// The current row decides between update and insert, and its values decide which columns
		// may still change.
		UniteChestData oldData = getUniteChestData(context, book_id, key);
		
		ContentResolver cr = context.getContentResolver();
		ContentValues col = new ContentValues();
		String condition;
        String[] selectionArgs = new String[2];
		if (oldData != null) {
			condition = UniteChestData.BOOK_ID + " = ? and " + UniteChestData.KEY
					+ " = ? ";
            selectionArgs[0] = book_id;
            selectionArgs[1] = key;

            boolean isNeedUpdate = false;
			// A state is replaced only while the stored value is not exactly CHEST_TRUE, compared
			// case-sensitively. For example, stored chest_true, chest_false, chest_none with new
			// values all chest_true updates only the second and third states.
			if(!UniteChestData.CHEST_TRUE.equals(oldData.chest_one)){
				col.put(UniteChestData.CHEST_ONE, chest_one);
				isNeedUpdate = true;
			}
			if(!UniteChestData.CHEST_TRUE.equals(oldData.chest_two)){
				col.put(UniteChestData.CHEST_TWO, chest_two);
				isNeedUpdate = true;
			}
			if(!UniteChestData.CHEST_TRUE.equals(oldData.chest_three)){
				col.put(UniteChestData.CHEST_THREE, chest_three);
				isNeedUpdate = true;
			}
			// An id is filled only while the stored id is 0 or negative, so the first positive id
			// stays.
			if(oldData.chest_one_id <=0 ){
				col.put(UniteChestData.CHEST_ONE_ID, chest_one_id);
				isNeedUpdate = true;
			}
			if(oldData.chest_two_id <=0 ){
				col.put(UniteChestData.CHEST_TWO_ID, chest_two_id);
				isNeedUpdate = true;
			}
			if(oldData.chest_three_id <=0 ){
				col.put(UniteChestData.CHEST_THREE_ID, chest_three_id);
				isNeedUpdate = true;
			}
			
			// Skips the provider call when every state is already claimed and every id is already
			// set.
			if(isNeedUpdate){
				cr.update(uniteChestReceiveUri, col, condition, selectionArgs);
			}
		} else {
            // No row exists yet, so all eight columns are written as given.
            col.put(UniteChestData.BOOK_ID, book_id);
            col.put(UniteChestData.KEY, key);
			col.put(UniteChestData.CHEST_ONE, chest_one);
			col.put(UniteChestData.CHEST_TWO, chest_two);
			col.put(UniteChestData.CHEST_THREE, chest_three);
			col.put(UniteChestData.CHEST_ONE_ID, chest_one_id);
			col.put(UniteChestData.CHEST_TWO_ID, chest_two_id);
			col.put(UniteChestData.CHEST_THREE_ID, chest_three_id);
			
			cr.insert(uniteChestReceiveUri, col);
		}
	}
	
	/**
	 * 查询当前书籍下是否有存储记录
	 * @param context
	 * @param book_id
	 * @param key
	 * @return
	 */
	public static Boolean isHaveRecord(Context context, String book_id, String key) {
        Boolean b = false;
        // Returns false without querying when either argument is null or empty.
        if (book_id == null || book_id.isEmpty() || key == null || key.isEmpty()) {
            return b;
        }
		String condition = UniteChestData.BOOK_ID + " = ? and " + UniteChestData.KEY
				+ " = ? ";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = book_id;
        selectionArgs[1] = key;
        Cursor mCursor = context.getContentResolver().query(uniteChestReceiveUri, null, condition, selectionArgs, null);
		if (mCursor != null) {
            //判断如果游标指向第一个记录没有则说明没有
            b = mCursor.moveToFirst();
            mCursor.close();
		}
        return b;
	}
	
	public static UniteChestData getUniteChestData(Context context, String book_id, String key) {
        String condition = UniteChestData.BOOK_ID + " = ? and " + UniteChestData.KEY
                + " = ? ";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = book_id;
        selectionArgs[1] = key;
        Cursor mCursor = context.getContentResolver().query(uniteChestReceiveUri, null, condition, selectionArgs, null);
        UniteChestData data = null;
		// Returns null when the cursor is null or empty. When several rows match, only the first
		// is read, and book_id and key are copied from the arguments instead of read from the row.
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			data = new UniteChestData();
			data.book_id = book_id;
			data.key = key;
			data.chest_one = mCursor.getString(mCursor
					.getColumnIndex(UniteChestData.CHEST_ONE));
			data.chest_two = mCursor.getString(mCursor
					.getColumnIndex(UniteChestData.CHEST_TWO));
			data.chest_three = mCursor.getString(mCursor
					.getColumnIndex(UniteChestData.CHEST_THREE));
			data.chest_one_id = mCursor.getInt(mCursor
					.getColumnIndex(UniteChestData.CHEST_ONE_ID));
			data.chest_two_id = mCursor.getInt(mCursor
					.getColumnIndex(UniteChestData.CHEST_TWO_ID));
			data.chest_three_id = mCursor.getInt(mCursor
					.getColumnIndex(UniteChestData.CHEST_THREE_ID));
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return data;
	}
	
	/**
	 * 判断该书下是否有没有领取的宝箱
	 * @param context
	 * @param book_id
	 * @return
	 */
	public static boolean isHaveNotReceiveChest(Context context, String book_id) {
		boolean isHave =false;
		String condition = UniteChestData.BOOK_ID + " = ? ";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = book_id;
        Cursor mCursor = context.getContentResolver().query(uniteChestReceiveUri, null, condition, selectionArgs, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {
				String chest_one = mCursor.getString(mCursor.getColumnIndex(UniteChestData.CHEST_ONE));
				String chest_two = mCursor.getString(mCursor.getColumnIndex(UniteChestData.CHEST_TWO));
				String chest_three = mCursor.getString(mCursor.getColumnIndex(UniteChestData.CHEST_THREE));
				// Only CHEST_FALSE, ignoring case, counts as unclaimed; CHEST_TRUE and CHEST_NONE
				// do not. The scan stops at the first row with any unclaimed chest.
				if (UniteChestData.CHEST_FALSE.equalsIgnoreCase(chest_one) 
						|| UniteChestData.CHEST_FALSE.equalsIgnoreCase(chest_two) 
						|| UniteChestData.CHEST_FALSE.equalsIgnoreCase(chest_three)) {
					isHave = true;
					break;
				}
			}while (mCursor.moveToNext());
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return isHave;
	}
	
}
