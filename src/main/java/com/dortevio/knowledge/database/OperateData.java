/*
 * Reads and writes per-user word mastery rows through the content provider at
 * InterfaceWordMaster.CONTENT_URI_WORDMASTER, plus one request-record table behind the u_dot URI.
 * The update methods follow an upsert pattern: they query with a key built from a WordMaster,
 * update all matching rows when any exist and otherwise insert a new row, so a key match alone
 * decides between the two paths. Reads turn each cursor row into a WordMaster by column name, and
 * the delete methods remove rows by record, by book and user, or by user. Every method gets its
 * own ContentResolver from the passed Context and keeps no state between calls.
 */
package com.dortevio.knowledge.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class OperateData implements InterfaceWordMaster {
	@Override
	public boolean updateWordMaster(WordMaster wordmaster, Context context,
			boolean isEnglish) {
		// The key is file, segment, user and word; unite joins it only for non-English calls where
		// unite is neither null, "" nor a single space, so English rows and rows with a blank
		// unite match across units.
		String where = "fileid = ? and segment = ? and userid = ? and word = ?";
		String whereArgs[] = new String[] { wordmaster.fileid,
				wordmaster.segment, wordmaster.userid, wordmaster.word };
		if (!isEnglish
				&& (wordmaster.unite != null && !wordmaster.unite.equals(""))
				&& !wordmaster.unite.equals(" ")) {
			where = "fileid = ? and unite = ? and segment = ? and userid = ? and word = ?";
			whereArgs = new String[] { wordmaster.fileid, wordmaster.unite,
					wordmaster.segment, wordmaster.userid, wordmaster.word };
		}
		Uri uri = InterfaceWordMaster.CONTENT_URI_WORDMASTER;
		ContentResolver resover = context.getContentResolver();
		// The query only decides between update and insert and supplies the previous master value.
		Cursor cursor = resover.query(uri, null, where, whereArgs, null);

		boolean result = false;
		String master = null;
		
		// With a match, the first row's master is moved into oldmaster and the new master and
		// current time are written to every row the key matches; result is true when at least one
		// row changed.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			master = cursor.getString(cursor
					.getColumnIndex("master"));
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("oldmaster", master);
			values.put("master", wordmaster.master);
			values.put("currentTime", System.currentTimeMillis());
			int index = resover.update(uri, values, where, whereArgs);
			if (index > 0)
				result = true;
		} else {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			ContentValues values = new ContentValues();
			values.put("fileid", wordmaster.fileid);
			values.put("unite", wordmaster.unite);
			values.put("segment", wordmaster.segment);
			values.put("master", wordmaster.master);
			values.put("currentTime", System.currentTimeMillis());
			// New rows start with oldmaster "3", as there is no previous master to copy.
			values.put("oldmaster", "3");
			values.put("userid", wordmaster.userid);
			values.put("word", wordmaster.word);
			values.put("strex", wordmaster.strex);
			Uri iu = resover.insert(uri, values);
			// insert returns the new row's URI, so a non-null result means the row was written.
			if (iu != null)
				result = true;
		}
		return result;
	}

	/**
	 * Same upsert as the other overload, but master is derived from isRight ("1" when right, "2"
	 * when not) instead of taken from wordmaster, and the update path also rewrites strex.
	 * Example: an existing row with master "2" answered right becomes master "1" with oldmaster
	 * "2".
	 */
	@Override
	public boolean updateWordMaster(WordMaster wordmaster, Context context,
			boolean isRight, boolean isEnglish) {
		String where = "fileid = ? and segment = ? and userid = ? and word = ?";
		
		String whereArgs[] = new String[] { wordmaster.fileid,
				wordmaster.segment, wordmaster.userid, wordmaster.word };
		if (!isEnglish
				&& (wordmaster.unite != null && !wordmaster.unite.equals(""))
				&& !wordmaster.unite.equals(" ")) {
			where = "fileid = ? and unite = ? and segment = ? and userid = ? and word = ?";
			whereArgs = new String[] { wordmaster.fileid, wordmaster.unite,
					wordmaster.segment, wordmaster.userid, wordmaster.word };
		}
		Uri uri = InterfaceWordMaster.CONTENT_URI_WORDMASTER;
		ContentResolver resover = context.getContentResolver();
		Cursor cursor = resover.query(uri, null, where, whereArgs, null);
		if (cursor.getCount() > 0) {
			Log.v("LEM", "updateWordMaster111111111111111");
			boolean result = false;
			String master = null;

			cursor.moveToFirst();
			master = cursor.getString(cursor
					.getColumnIndex("master"));
			cursor.close();
			ContentValues values = new ContentValues();
			if (isRight) {
				values.put("master", "1");
			} else {
				values.put("master", "2");

			}
			values.put("strex", wordmaster.strex);
			// oldmaster keeps the value read before this update, so one earlier state survives
			// each change.
			values.put("oldmaster", master);
			values.put("currentTime", System.currentTimeMillis());
			int index = resover.update(uri, values, where, whereArgs);
			if (index > 0)
				result = true;
			return result;
		} else {
			if (!cursor.isClosed()) {
				cursor.close();
			}

			Log.v("LEM", "updateWordMaster1222222222222222");
			ContentValues values = new ContentValues();
			values.put("fileid", wordmaster.fileid);
			values.put("unite", wordmaster.unite);
			values.put("segment", wordmaster.segment);
			if (isRight) {
				values.put("master", "1");
			} else {
				values.put("master", "2");
			}
			// Same starting oldmaster as the insert path of the other overload.
			values.put("oldmaster", "3");
			values.put("currentTime", System.currentTimeMillis());
			values.put("userid", wordmaster.userid);
			values.put("word", wordmaster.word);
			values.put("strex", wordmaster.strex);
			Uri iu = resover.insert(uri, values);
			if (iu == null)
				return false;
			return true;
		}
	}

	/**
	 * Builds the filter from whichever of the four arguments are non-null, always in the order
	 * fileid, unite, segment, userid, and adds the arguments in that same order so placeholders
	 * and values line up.
	 */
	@Override
	public ArrayList<String> getAllWrongWord(Context context, String fileid,
			String unite, String segment, String userid) {
		ArrayList<String> list = new ArrayList<String>();
		Uri uri = InterfaceWordMaster.CONTENT_URI_WORDMASTER;
		String where = "";
		// Each present column appends " = ? and <next column>" after the previous one, and the
		// final " = ?" closes the last. Example with all four: "fileid = ? and unite = ? and
		// segment = ? and userid = ?  ".
		if (fileid != null) {
			where += "fileid";
		}

		if (unite != null) {
			where += " = ? and unite";

		}

		if (segment != null) {
			where += " = ? and segment";

		}

		if (userid != null) {
			where += " = ? and userid";
		}

		where += " = ?  ";
		// Without fileid the string starts with a dangling " = ? and ". Example with only segment
		// and userid: " = ? and segment = ? and userid = ?  " becomes "segment = ? and userid = ?
		// ".
		if (fileid == null) {
			where = where.replaceFirst("^ = \\? and ", "");
		}
		ArrayList<String> arglist = new ArrayList<String>();
		if (fileid != null) {
			arglist.add(fileid);
		}

		if (unite != null) {
			arglist.add(unite);
		}

		if (segment != null) {
			arglist.add(segment);
		}

		if (userid != null) {
			arglist.add(userid);
		}
		String whereArgs[] = arglist.toArray(new String[0]);

		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver().query(uri, null, where,
					whereArgs, null); // 查询并获得游标

			Log.v("LEM",
					"getAllWrongWord mCursor.getCount()=" + mCursor.getCount());
			if (null != mCursor && mCursor.getCount() > 0) {
				mCursor.moveToFirst(); // 移动到第一条结果
				while (true) { // 循环读取游标中所有字词掌握信息
					WordMaster item = new WordMaster();
					item.fileid = mCursor.getString(mCursor
							.getColumnIndex("fileid"));
					item.unite = mCursor.getString(mCursor
							.getColumnIndex("unite"));
					item.segment = mCursor.getString(mCursor
							.getColumnIndex("segment"));
					item.userid = mCursor.getString(mCursor
							.getColumnIndex("userid"));
					item.word = mCursor.getString(mCursor
							.getColumnIndex("word"));
					item.master = mCursor.getString(mCursor
							.getColumnIndex("master"));
					item.oldmaster = mCursor
							.getString(mCursor
									.getColumnIndex("oldmaster"));
					item.strex = mCursor.getString(mCursor
							.getColumnIndex("strex"));
					// A row counts as wrong only when strex reads "false" in any letter case, and
					// only the word is kept. A null strex does not count as wrong.
					if ("false".equalsIgnoreCase(item.strex)) {
						list.add(item.word);
					}
					
					// The loop starts at the first row and stops once moveToNext reports no
					// further row.
					if (!mCursor.moveToNext()) {
						break;
					}

				}
			}
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();

			}
			return list;
		} catch (Exception expection) {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			return list;
		}

	}

	/**
	 * 读取用户数据库中全部的字词掌握情况
	 * 
	 * @return 字词掌握信息
	 */
	public static ArrayList<WordMaster> getAllWordMaster(String fileID,
			String userID, Context context) {
		// Returns every row for the book and user whose dictationType is "3", including
		// testResult, in the order the provider yields them.
		ArrayList<WordMaster> lstIntegral = new ArrayList<WordMaster>();
		Uri uri = InterfaceWordMaster.CONTENT_URI_WORDMASTER;
		String where = "fileid = ? and userid = ?  and dictationType=?";
		String[] whereArgs = { fileID, userID , String.valueOf(3) };

		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver().query(uri, null, where,
					whereArgs, null); // 查询并获得游标
			if (null != mCursor && mCursor.getCount() > 0) {
				mCursor.moveToFirst(); // 移动到第一条结果
				while (true) { // 循环读取游标中所有字词掌握信息
					WordMaster item = new WordMaster();
					item.fileid = mCursor.getString(mCursor
							.getColumnIndex("fileid"));
					item.unite = mCursor.getString(mCursor
							.getColumnIndex("unite"));
					item.segment = mCursor.getString(mCursor
							.getColumnIndex("segment"));
					item.userid = mCursor.getString(mCursor
							.getColumnIndex("userid"));
					item.word = mCursor.getString(mCursor
							.getColumnIndex("word"));
					item.master = mCursor.getString(mCursor
							.getColumnIndex("master"));
					item.oldmaster = mCursor
							.getString(mCursor
									.getColumnIndex("oldmaster"));
					item.strex = mCursor.getString(mCursor
							.getColumnIndex("strex"));
					item.testResult = mCursor.getInt(mCursor.getColumnIndex("testResult"));
					lstIntegral.add(item);
					if (!mCursor.moveToNext()) {
						break;
					}

				}
			}
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
				
			}
			return lstIntegral;
		} catch (Exception expection) {
			return lstIntegral;
		}
	}

	/**
	 * 删除掌握情况数据库中的某记录
	 * 
	 * @return 始终为false
	 */
	@Override
	public boolean deleteWordMaster(WordMaster wordmaster, Context context) {

		String where = "fileid = ? and segment = ? and userid = ? and word = ?";
		String whereArgs[] = new String[] { wordmaster.fileid,
				wordmaster.segment, wordmaster.userid, wordmaster.word };
		// Unlike the update methods, unite joins the key whenever it is non-blank, with no English
		// check.
		if ((wordmaster.unite != null && !wordmaster.unite.equals(""))
				&& !wordmaster.unite.equals(" ")) {
			where = "fileid = ? and unite = ? and segment = ? and userid = ? and word = ?";
			whereArgs = new String[] { wordmaster.fileid, wordmaster.unite,
					wordmaster.segment, wordmaster.userid, wordmaster.word };

		}

		Uri deleteUri = null;
		// Any exception from the provider is caught and ignored, and the result does not depend on
		// how many rows were deleted.
		try {
			deleteUri = InterfaceWordMaster.CONTENT_URI_WORDMASTER;
		context.getContentResolver().delete(deleteUri, where,
				whereArgs);
		} catch (Exception e) {
		}
		
		return false;

	}

	/**
	 * Removes every row of one book for one user; like deleteWordMaster it ignores provider
	 * exceptions and returns false whatever the outcome.
	 */
	@Override
	public boolean deleteWordMasterByFileID(String fileID, String userID,
			Context context) {

		String where = "fileid = ? and userid = ?";
		String[] whereArgs = { fileID, userID };
		Uri deleteUri = null;
		try {
			deleteUri = InterfaceWordMaster.CONTENT_URI_WORDMASTER;
		context.getContentResolver().delete(deleteUri, where,
				whereArgs);
		} catch (Exception e) {
		}
		
		return false;

	}

	/**
	 * Removes all of one user's rows across every book, with the same exception handling and
	 * constant false result.
	 */
	@Override
	public boolean deleteWordMasterByUserID(String userID, Context context) {

		String where = "userid = ?";
		String[] whereArgs = { userID };
		Uri deleteUri = null;
		try {
			deleteUri = InterfaceWordMaster.CONTENT_URI_WORDMASTER;
		context.getContentResolver().delete(deleteUri, where,
				whereArgs);
		} catch (Exception e) {
		}
		
		return false;

	}

	/**
	 * Moves all rows from oldUid to newUid; the query only checks that at least one such row
	 * exists, and a single update then rewrites every matching row. A null or empty cursor leaves
	 * the data unchanged.
	 */
	public static void updataWordMasterUid(Context context, String oldUid, String newUid) {

		Uri uri = InterfaceWordMaster.CONTENT_URI_WORDMASTER;
		String where = "userid = ?";
		String[] whereArgs = { oldUid };
		ContentResolver reslover = context.getContentResolver();
		Cursor c = reslover.query(uri, null, where, whereArgs, null);
		if (c != null) {
			if (c.moveToFirst()) {

				ContentValues cv = new ContentValues();
				cv.put("userid", newUid);
				reslover.update(uri, cv, where, whereArgs);
			}
			c.close();
		}
	}
	
	public final static String BOOK_ID = "book_id";
	public final static String UNIT_LABLE = "unit";
	public final static String LESSON_LABLE = "lesson";
	public final static String SUBJECT = "subject";
	public final static String _ID = "_id";
	/**
	 * Request records live in a separate provider under its own authority; in this class only
	 * updateSyncTraindb uses this URI.
	 */
	public final static Uri u_dotUri = Uri.parse("content://com.dortevio.synclearning/u_dot");
	final static String AUTHORITY = "com.dortevio.synclearning";
/**
 * 更新TrainDB中SyncLearn的用户请求信息记录
 * @param ctx 上下文
 * @param bookid 用户请求的课本id
 * @param unit 用户请求的单元，可为null
 * @param lesson 用户请求的课程
 * @param subject 科目
 * @param flag 是否用户请求过
 */
public static void updateSyncTraindb(Context ctx, String bookid, String unit, String lesson, String subject, String flag){
	ContentResolver mContentResolver = ctx.getContentResolver();
	String condition;
	String[] sqlselectArgs;
	// A null unit drops the unit column from the match, so the lookup covers the lesson in any
	// unit of the book; the values below then store a null unit.
	if(unit == null){
		condition = SUBJECT + " = ? and " + LESSON_LABLE + " = ? and " + BOOK_ID + " = ?";
		sqlselectArgs = new String[]{subject, lesson, bookid};
	} else {
		condition = SUBJECT + " = ? and " + UNIT_LABLE + " = ? and " + LESSON_LABLE + " = ? and " + BOOK_ID + " = ?";
		sqlselectArgs = new String[]{subject, unit, lesson, bookid};
	}
	// Sorting by _id descending makes the first row the one with the highest _id, whose flag
	// decides whether to update.
	String sqlorder = _ID + " DESC";
	//sqlselect---获取u_dot中用户的所请求的课本
	Cursor cursor = mContentResolver.query(u_dotUri, null, condition, sqlselectArgs, sqlorder);
	ContentValues values = new ContentValues();
	values.put(BOOK_ID, bookid);
	values.put(UNIT_LABLE, unit);
	values.put(LESSON_LABLE, lesson);
	values.put(SUBJECT, subject);
	values.put("flag", flag);
	// With no matching record one is inserted; otherwise the update runs only when the stored flag
	// differs from flag, and it then rewrites every matching row, not just the newest. Example:
	// stored "0" and flag "1" gives an update; stored "1" and flag "1" writes nothing.
	if(cursor != null)
	{
		if(cursor.getCount() == 0)
		{//sqlinsert---添加该课本的请求记录
			mContentResolver.insert(u_dotUri, values);
		} else {
			cursor.moveToFirst();
			String sflag = cursor.getString(cursor.getColumnIndex("flag"));
			//sqlupdate---如果请求标记不同则更新
			if(!sflag.equals(flag)){
			mContentResolver.update(u_dotUri, values, condition, sqlselectArgs);
			}
		}	
		cursor.close();
	}
}

}
