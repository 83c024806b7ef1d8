/*
 * Stores and reads favorite and review questions through two content provider tables, chosen by a
 * type string: "favor" selects the favorite table and any other value the review table. Rows are
 * matched by a key condition built from origin, test or file id, address and user id; the user id
 * comes from the personal info provider when a caller leaves it empty. Review rows carry a State
 * counter and a Date: updateStateInReview advances the counter and stamps today. getDaysForTest
 * adds the interval for the current State to that date to decide whether a question is due, and
 * getTestListForToday uses it to list the due questions of one stage.
 */
package com.dortevio.knowledge.domain.wrong;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

@Deprecated
public class OperateData implements InterfaceFavorAndReview {
	private static final String TAG = OperateData.class.getSimpleName();
	public static final String TNAME = "personalinfo";
	public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	/**
	 * Personal info table read by getUid to find the current user id.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + TNAME);

	//给收藏或复习表增加一个条目
	public void addBookItem(Context mContext, STBookMarkItem item, String type, boolean updateExist) {
		// Uid is resolved first so the existence check and the inserted row use the same user key;
		// a non-empty default such as "04" is kept as is.
		if (item.Uid == null || item.Uid.isEmpty()) {
			item.Uid = getUid(mContext);
		}

		Uri uri;
		if (type.equals(BookItemType_Favor)) {
			uri = CONTENT_URI_FAVOR;
		} else {
			uri = CONTENT_URI_REVIEW;
		}
		ContentResolver cr = mContext.getContentResolver();
		// A row with the same key is never duplicated: at most its FileName is refreshed, and the
		// method returns before the insert.
		if (isBookItemExist(mContext, item.Origin, type, item.FileID, item.TestID, item.Addr, item.Uid)) {
			if (updateExist) {
				String condition = getBookItemKeyCondition(item.Origin, item.FileID, item.TestID, item.Addr, item.Uid);
				ContentValues col = new ContentValues();
				col.put(IFRFileName, item.FileName);
				cr.update(uri, col, condition, null);
			}
			return;
		}

		// Date and State are stored exactly as they are set on the item; nothing here fills them
		// in.
		ContentValues col = new ContentValues();
		col.put(IFRFileName, item.FileName);
		col.put(IFRFileID, item.FileID);
		col.put(IFRSubject, item.Subject);
		col.put(IFRTestID, item.TestID);
		col.put(IFRAddr, item.Addr);
		col.put(IFRAddrIndex, item.AddrIndex);
		col.put(IFRTestSub, item.TestSub);
		col.put(IFRSource, item.Source);
		col.put(IFRDate, item.Date);
		col.put(IFRState, item.State);
		col.put(IFRUid, item.Uid);
		col.put(IFROrigin, item.Origin);
		col.put(IFRKnowName, item.KnowName);
		col.put(IFRKnowNameID, item.KnowNameID);
		col.put(IFRStage, item.Stage);

		cr.insert(uri, col);
		SendBrodcast(mContext);

	}

	//给收藏里面添加一个条目
	@Override
	public void addToFavor(STBookMarkItem newItem, Context mContext) {
		// Passing true means re-adding an existing favorite refreshes its FileName instead of
		// ignoring the call.
		addBookItem(mContext, newItem, BookItemType_Favor, true);
	}

	//给复习表添加一个条目
	@Override
	public void addToReview(STBookMarkItem mWrongQ_choice, Context mContext) {
		addBookItem(mContext, mWrongQ_choice, BookItemType_Review, true);
	}

	//更新复习表中的一道题目
	public void updateStateInReview(Context mContext, String Origin, String FileID, String testID, String Addr, String uid) {

		// uid is used as passed; unlike isBookItemExist, an empty uid is not replaced before the
		// key is built.
		Cursor c = getBookItem(mContext, Origin, BookItemType_Review, FileID, testID, Addr, uid);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			String subject = c.getString(c.getColumnIndex(IFRSubject));
			int state = c.getInt(c.getColumnIndex(IFRState));
			int max;
			// A review row is finished at State 4 for arts subjects and 2 for science, e.g. a
			// science row at State 1 moves to 2 and then stops advancing.
			if (isArtsNotScience(subject)) {
				max = 4;
			} else {
				max = 2;
			}
			if (state < max) {
				String condition = getBookItemKeyCondition(Origin, FileID, testID, Addr, uid);
				ContentValues col = new ContentValues();
				// Stamping today restarts the interval that getDaysForTest adds for the new State.
				col.put(IFRDate, getToday());
				col.put(IFRState, (state + 1));
				mContext.getContentResolver().update(CONTENT_URI_REVIEW, col, condition, null);
				SendBrodcast(mContext);
			}
		}

		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	/**
	 * 根据知识点取得复习题目
	 * @param mContext
	 * @param KnowName 知识点名称
	 * @param stage 年级
	 * @param sub 科目
	 * @return
	 */
	public ArrayList<STBookMarkItem> getBookItemByKnowName(Context mContext, String KnowName, String stage, String sub) {
		ArrayList<STBookMarkItem> list = new ArrayList<STBookMarkItem>();
		Uri uri = CONTENT_URI_REVIEW;
		String condition;
		// Before reading, rows for this knowledge name and stage that already reached the finished
		// State are deleted. The finished value comes from sub, not from each row's stored
		// subject: 2 for 数学, 物理 and 化学, otherwise 4.
		String condition_del = IFRKnowName + "=? and stage = ? and " + IFRState + "= ?";
		String finishedState;
		if (sub.equals("数学") || sub.equals("物理") || sub.equals("化学")) {
			finishedState = String.valueOf(2);
		} else {
			finishedState = String.valueOf(4);
		}
		String[] selectionArgs = { KnowName, String.valueOf(stage), finishedState };
		Cursor cr = mContext.getContentResolver().query(uri, null, condition_del, selectionArgs, null);

		// The count query only decides whether the delete is issued.
		if (cr != null && cr.getCount() > 0) {
			mContext.getContentResolver().delete(uri, condition_del, selectionArgs);
		}
		if (cr != null) {
			cr.close();
		}

		Cursor mCursor = null;
		try {
			Log.v(TAG, "KnowName : " + KnowName + " stage : " + stage);
			condition = IFRKnowName + "=? and stage = ?";//在根据条件查询的时候，知识点+年级也是一个条件
			String[] selectionArgs_condition = { KnowName, String.valueOf(stage) };
			mCursor = mContext.getContentResolver().query(uri, null, condition,selectionArgs_condition, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				while (mCursor.moveToNext()) {
					STBookMarkItem item = new STBookMarkItem();
					item.FileName = mCursor.getString(mCursor.getColumnIndex(IFRFileName));
					item.FileID = mCursor.getString(mCursor.getColumnIndex(IFRFileID));
					item.Subject = mCursor.getString(mCursor.getColumnIndex(IFRSubject));
					item.Addr = mCursor.getString(mCursor.getColumnIndex(IFRAddr));
					item.AddrIndex = mCursor.getString(mCursor.getColumnIndex(IFRAddrIndex));
					item.TestID = mCursor.getString(mCursor.getColumnIndex(IFRTestID));
					item.TestSub = mCursor.getString(mCursor.getColumnIndex(IFRTestSub));
					item.Source = mCursor.getString(mCursor.getColumnIndex(IFRSource));
					item.Date = mCursor.getString(mCursor.getColumnIndex(IFRDate));
					item.State = mCursor.getInt(mCursor.getColumnIndex(IFRState));
					item.Uid = mCursor.getString(mCursor.getColumnIndex(IFRUid));
					item.Origin = mCursor.getString(mCursor.getColumnIndex(IFROrigin));
					item.KnowName = mCursor.getString(mCursor.getColumnIndex(IFRKnowName));
					item.KnowNameID = mCursor.getString(mCursor.getColumnIndex(IFRKnowNameID));
					item.Stage = mCursor.getString(mCursor.getColumnIndex(IFRStage));
					// Rows sharing a TestID, ignoring case, collapse to the first one read, so
					// each question appears once even when several rows hold it.
					boolean flag = false;
					for (STBookMarkItem si : list) {
						if (si.TestID.equalsIgnoreCase(item.TestID)) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						list.add(item);
					}
				}
			}
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}

		return list;
	}


	/**
	 * 获取收藏/复习中的某一课程的所有题目
	 * @param mContext
	 * @param type
	 * @param Stage
	 * @return
	 */
	@Override
	public ArrayList<STBookMarkItem> getBookItems(Context mContext, String type, String Stage) {
		// Returns the rows of the chosen table for one stage across all users; getTestListForToday
		// does the Uid filtering.
		ArrayList<STBookMarkItem> list = new ArrayList<STBookMarkItem>();
		Uri uri;
		if (type.equals(BookItemType_Favor)) {
			uri = CONTENT_URI_FAVOR;
		} else {
			uri = CONTENT_URI_REVIEW;
		}
		// 年级表达式作为查询条件传入
		String condition = IFRStage + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(Stage));
		try {
			Cursor mCursor = mContext.getContentResolver().query(uri, null, condition, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				// The do-while after moveToFirst reads every row; the getCount guard keeps it off
				// an empty cursor.
				mCursor.moveToFirst();
				do {
					STBookMarkItem item = new STBookMarkItem();
					item.FileName = mCursor.getString(mCursor.getColumnIndex(IFRFileName));
					item.FileID = mCursor.getString(mCursor.getColumnIndex(IFRFileID));
					item.Subject = mCursor.getString(mCursor.getColumnIndex(IFRSubject));
					item.Addr = mCursor.getString(mCursor.getColumnIndex(IFRAddr));
					item.AddrIndex = mCursor.getString(mCursor.getColumnIndex(IFRAddrIndex));
					item.TestID = mCursor.getString(mCursor.getColumnIndex(IFRTestID));
					item.TestSub = mCursor.getString(mCursor.getColumnIndex(IFRTestSub));
					item.Source = mCursor.getString(mCursor.getColumnIndex(IFRSource));
					item.Date = mCursor.getString(mCursor.getColumnIndex(IFRDate));
					item.State = mCursor.getInt(mCursor.getColumnIndex(IFRState));
					item.Uid = mCursor.getString(mCursor.getColumnIndex(IFRUid));
					item.Origin = mCursor.getString(mCursor.getColumnIndex(IFROrigin));
					item.KnowName = mCursor.getString(mCursor.getColumnIndex(IFRKnowName));
					item.KnowNameID = mCursor.getString(mCursor.getColumnIndex(IFRKnowNameID));
					item.Stage = mCursor.getString(mCursor.getColumnIndex(IFRStage));
					list.add(item);
				} while (mCursor.moveToNext());
			}
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getBookItems failed", e);
		}

		return list;
	}

	//清空收藏/复习文件
	@Override
	public void clearBookItemFile(Context mContext, String type) {
		// No selection is passed, so the delete is not narrowed to any row of the chosen table.
		deleteBookItems(mContext, type, null);
	}

	//根据列表删除收藏
	@Override
	public void removeBookItemByList(Context mContext, String type, ArrayList<STBookMarkItem> mList){

		// Each item is deleted with its own key condition and its stored Uid as is, so a list of n
		// items issues n deletes.
		for (int i = 0; i < mList.size(); i++) {
			STBookMarkItem item = mList.get(i);
			String condition = getBookItemKeyCondition(item.Origin, item.FileID, item.TestID, item.Addr, item.Uid);
			deleteBookItems(mContext, type, condition);
		}
	}

	/**
	 * The due day is Date plus the interval for the current State, e.g. an arts row at State 1 is
	 * due 4 days after its Date and at State 3 fourteen days after. Once State reaches the
	 * finished value, -1 is returned.
	 */
	@Override
	public int getDaysForTest(STBookMarkItem item) {
		boolean isArt = isArtsNotScience(item.Subject);
		int max;
		if (isArt) {
			max = 4;
		} else {
			max = 2;
		}

		if (item.State < max) {
			Calendar c_ToDo = Calendar.getInstance();

			// Date must be year.month.day as written by getToday; the month is shifted back to
			// Calendar's zero-based form.
			String[] v = item.Date.split("\\.");
			c_ToDo.set(Integer.parseInt(v[0]), (Integer.parseInt(v[1]) - 1), Integer.parseInt(v[2]));
			c_ToDo.add(Calendar.DATE, (isArt ? IFRdays_Wen[item.State] : IFRdays_Li[item.State]));

			Calendar c_Today = Calendar.getInstance();
			int cy = c_Today.get(Calendar.YEAR) - c_ToDo.get(Calendar.YEAR);
			int cm = c_Today.get(Calendar.MONTH) - c_ToDo.get(Calendar.MONTH);
			int cd = c_Today.get(Calendar.DATE) - c_ToDo.get(Calendar.DATE);

			// Year, then month, then day are compared in turn, and the first field that differs
			// decides; a later due year, month or day yields 1, an equal or earlier one 0.
			if(cy != 0){
				return (cy <= 0) ? 1 : 0;
			}else if(cm != 0){
				return (cm <= 0) ? 1 : 0;
			} else if( cd != 0){
				return (cd <= 0) ? 1 : 0;
			}else {
				return 0;
			}
		} else {
			return -1;
		}

	};

	/*****************************************************************************
	 * 通用的删除收藏条目或复习条目的方法
	 * @param condition
	 * @param type
	 */
	public void deleteBookItems(Context mContext, String type, String condition) {
		try {
			Uri uri;
			if (type.equals(BookItemType_Favor)) {
				uri = CONTENT_URI_FAVOR;
			} else {
				uri = CONTENT_URI_REVIEW;
			}
			// Any type other than "favor" deletes from the review table.
			mContext.getContentResolver().delete(uri, condition, null);
		} catch (Exception e) {
		}
		SendBrodcast(mContext);
	}

	private void SendBrodcast(Context mContext) {
	}

	/*****************************************************************************
	 * 获取今天需要复习的所有题目
	 * @param mContext
	 * @return
	 */
	public ArrayList<STBookMarkItem> getTestListForToday(Context mContext, String Stage) {
		// Resolves the current user once, then keeps review rows of this stage with getDaysForTest
		// 0; finished rows (-1) and rows not yet due (1) are dropped.
		String uid = getUid(mContext);
		ArrayList<STBookMarkItem> list = new ArrayList<STBookMarkItem>();
		ArrayList<STBookMarkItem> Alllist = getBookItems(mContext, BookItemType_Review, Stage);

		for (int i = 0; i < Alllist.size(); i++) {
			STBookMarkItem item = Alllist.get(i);
			int flag = getDaysForTest(item);
			if (flag == 0) {
				if (item.Uid.equals(uid) || item.Uid.equals("0")) {//身份相同或者身份为0，身份为0是本地用户收藏
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * True for every subject other than 数学, 物理 and 化学, so unknown subjects follow the arts
	 * schedule.
	 */
	public final boolean isArtsNotScience(String subject) {
		return !(subject.equals("数学") || subject.equals("物理") || subject.equals("化学"));
	}

	/**
	 * 根据题目来源的不同，构造一个数据库查询的条件
	 * @param Origin
	 * @param fileid
	 * @param testID
	 * @param Addr
	 * @param uid
	 * @return
	 */
   private static String getBookItemKeyCondition(String Origin,String fileid, String testID, String Addr, String uid) {
		// Index and mid_know rows are matched on TestID plus Uid; every other origin, including
		// null, on FileID, Addr and Uid. Each value is quoted by sqlEscapeString, and a null
		// becomes the text null. E.g. Origin "Index", testID 12 and uid 0 give testID='12' and Uid
		// ='0'.
		if (STBookMarkItem.INDEX.equals(Origin)) {
			return IFRTestID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(testID)) + " and " + IFRUid + " ="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(uid));

		} else if (STBookMarkItem.MID_KNOW.equals(Origin)) {
			return IFRTestID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(testID)) + " and " + IFRUid + " ="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(uid));
		} else {
			return IFRFileID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(fileid)) + " and " + IFRAddr + "="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(Addr)) + " and " + IFRUid + " ="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(uid));
		}
	}

	/*******************************************************************
	 * 通过题目来源，收藏/复习区分，题目id，addr来查询题目是否在收藏或复习中
	 */
	protected static Cursor getBookItem(Context mContext, String Origin, String type, String fileid, String testID, String Addr, String uid) {
		// Returns the cursor of matching rows, or null if the query throws; the caller must close
		// it, and uid is not resolved here.
		Uri uri;
		if (type.equals(BookItemType_Favor)) {
			uri = CONTENT_URI_FAVOR;
		} else {
			uri = CONTENT_URI_REVIEW;
		}
		String condition = getBookItemKeyCondition(Origin, fileid, testID, Addr, uid);
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(uri, null, condition, null, null);
		} catch (Exception e) {
		}
		return mCursor;
	}

	/*******************************************************************
	 * 通用的删除收藏/复习条目的方法
	 * @param mContext
	 * @param Origin
	 * @param type
	 * @param fileid
	 * @param testID
	 * @param Addr
	 * @param uid
	 */
	public void removeBookItem(Context mContext, String Origin, String type, String fileid, String testID, String Addr, String uid) {

		// An empty uid is replaced by the current user's id before the key is built, as in
		// isBookItemExist.
		if (uid == null || uid.isEmpty()) {
			uid = getUid(mContext);
		}
		String condition = getBookItemKeyCondition(Origin, fileid, testID, Addr, uid);
		deleteBookItems(mContext, type, condition);
	}

	/**
	 * Writes year.month.day without zero padding, with Calendar's zero-based month shifted up by
	 * one, e.g. month index 2 is written as 3. This is the form getDaysForTest splits.
	 */
	public static String getToday() {
		Calendar c = Calendar.getInstance();
		return (c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH));
	}

	//查询题目是否已在收藏或复习中
	public static boolean isBookItemExist(Context mContext, String Origin, String type, String fileid, String testID, String Addr, String uid) {
		if (uid == null || uid.isEmpty()) {
			uid = getUid(mContext);
		}
		Cursor mCursor = getBookItem(mContext, Origin, type, fileid, testID, Addr, uid);
		// Only the row count matters, and the cursor is closed on both paths.
		if (mCursor != null && mCursor.getCount() > 0) {
			if (!mCursor.isClosed()) {
				mCursor.close();
			}
			return true;
		} else {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
			return false;
		}
	}

	//查询用户身份
	public static String getUid(Context mContext) {
		// Starts from "0" and takes the _ID of the last row the personal info provider returns, so
		// "0" remains when it returns no rows or a null cursor.
		String uid = "0";
		mContext.getContentResolver();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(OperateData.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				uid = String.valueOf(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
			}
			cursor.close();
		}
		return uid;
	}
}
