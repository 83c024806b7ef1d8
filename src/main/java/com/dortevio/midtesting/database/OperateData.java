/*
 * Manages bookmark items in the favor and review tables, plus practice rows and the current user
 * id, through a ContentResolver taken from the Context on each call. A bookmark row is identified
 * by a WHERE clause built from its origin, keyed either on test id and uid or on file id, address
 * and uid, with values inlined as quoted, escaped literals. addBookItem inserts a new row or, on
 * request, updates an existing one. getSTBookItem and getDaysForTest read a review item and decide
 * from its State and Date whether it is due. updateErrorCountInReview raises the error count only
 * for due items.
 */
package com.dortevio.midtesting.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortevio.gameplatform.PrintLog;

import java.util.Calendar;

public class OperateData implements InterfaceFavorAndReview{
    
    public static final String TNAME = "personalinfo";
    public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
    protected static final String tag = "OperateData";
    
    /**
     * Points at the personalinfo table under a separate authority; getUid reads the user id from
     * it.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTOHORITY + "/" + TNAME);

    public OperateData() {

    }

    public void addBookItem(Context context, STBookMarkItem item, String type, boolean update) {
        Uri uri = null;
        // A null or empty Uid is replaced by the stored user id before the existence check, so
        // lookup and insert use the same value; the caller's item is modified.
        if (item.Uid == null || item.Uid.equals("")) {
            item.Uid = getUid(context);
        }
        // Any type other than favor, including an unknown string, selects the review table; a null
        // type throws here.
        if (type.equals(BookItemType_Favor)) {
            uri = CONTENT_URI_FAVOR;
        } else {
            uri = CONTENT_URI_REVIEW;
        }
        ContentResolver cr = context.getContentResolver();
        if (!isBookItemExist(context, item.Origin, type, item.FileID, item.TestID, item.Addr, item.Uid)) {
            
            String IFRStage = "stage";
            
            ContentValues col = new ContentValues();

            col.put(IFRFileName, item.FileName);
            col.put(IFRFileID, item.FileID);
            col.put(IFRSubject, item.Subject);
            col.put(IFRTestID, item.TestID);
            col.put(IFRAddr, item.Addr);
            col.put(IFRAddrIndex, item.AddrIndex);
            col.put(IFRTestSub, item.TestSub);
            col.put(IFRSource, item.Source);
            // Insert stamps both Date and AddDate with today in year.month.day form and writes
            // State, but writes neither Type nor errorCount.
            col.put(IFRDate, getToday());
            col.put(IFRState, item.State);
            col.put(IFRUid, item.Uid);
            col.put(IFROrigin, item.Origin);
            col.put(IFRKnowName, item.KnowName);
            col.put(IFRKnowNameID, item.KnowNameID);
            col.put(IFRStage, item.Stage);
            col.put(IFRAddDate, getToday());
            log( " insert col = " + col );
            cr.insert(uri, col);
        } else {
            if (update) {
                // Update leaves the stored Date, AddDate and State alone and rewrites Type,
                // errorCount and the key columns. When update is false, an existing row is left
                // untouched.
                String condition = getBookItemKeyCondition(item.Origin, item.FileID, item.TestID, item.Addr, item.Uid);
                ContentValues col = new ContentValues();
                col.put(IFRFileName, item.FileName);
                col.put(IFRFileID, item.FileID);
                col.put(IFRType, item.Type);
                col.put(IFRSubject, item.Subject);
                col.put(IFRTestID, item.TestID);
                col.put(IFRAddr, item.Addr);
                col.put(IFRAddrIndex, item.AddrIndex);
                col.put(IFRTestSub, item.TestSub);
                col.put(IFRSource, item.Source);
                col.put(IFRUid, item.Uid);
                col.put(IFROrigin, item.Origin);
                col.put(IFRKnowName, item.KnowName);
                col.put(IFRKnowNameID, item.KnowNameID);
                col.put(IFRStage, item.Stage);
                col.put(IFRErrorCount, item.errorCount);
                cr.update(uri, col, condition, null);
            }
        }
    }

    public STBookMarkItem getSTBookItem(Context context, String Origin, String FileID, String testID, String addr, String uid) {

        STBookMarkItem item = new STBookMarkItem();
        // Always reads the review table, whatever table the item was added to, and uses only the
        // first matching row.
        Cursor mCursor = getBookItem(context, Origin, BookItemType_Review, FileID, testID, addr, uid);
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            item.FileName = mCursor.getString(mCursor.getColumnIndex(IFRFileName));
            item.FileID = mCursor.getString(mCursor.getColumnIndex(IFRFileID));
            item.Subject = mCursor.getString(mCursor.getColumnIndex(IFRSubject));
            item.Addr = mCursor.getString(mCursor.getColumnIndex(IFRAddr));
            item.AddrIndex = mCursor.getString(mCursor.getColumnIndex(IFRAddrIndex));
            item.TestID = mCursor.getString(mCursor.getColumnIndex(IFRTestID));
            item.TestSub = mCursor.getString(mCursor.getColumnIndex(IFRTestSub));
            item.Source = mCursor.getString(mCursor.getColumnIndex(IFRSource));
            // Type, AddDate and errorCount are not read, so the returned item keeps their
            // defaults. Null is returned when no row matches or the query failed.
            item.Date = mCursor.getString(mCursor.getColumnIndex(IFRDate));
            item.State = mCursor.getInt(mCursor.getColumnIndex(IFRState));
            item.Uid = mCursor.getString(mCursor.getColumnIndex(IFRUid));
            item.Origin = mCursor.getString(mCursor.getColumnIndex(IFROrigin));
            item.KnowName = mCursor.getString(mCursor.getColumnIndex(IFRKnowName));
            item.KnowNameID = mCursor.getString(mCursor.getColumnIndex(IFRKnowNameID));
            item.Stage = mCursor.getString(mCursor.getColumnIndex(IFRStage));
            if (!mCursor.isClosed()) {
                mCursor.close();
            }
            return item;
        } else {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return null;
    }

    @Override
    public int getDaysForTest( STBookMarkItem item) {
        // A null subject counts as not arts, giving a limit of 2 and the IFRdays_Li table.
        boolean isArt = isArtsNotScience(item.Subject);
        int daysCount;
        if (isArt) {
            daysCount = 4;
        } else {
            daysCount = 2;
        }
        
        // The due date is the stored Date plus the table entry at State. Example: an arts item
        // with State 1 is due four days after its Date, returning 1 before that day and 0 on or
        // after it, while State 4 returns -1. Because State stays below 4 or 2, the index stays
        // inside the four-entry tables.
        if (item.State < daysCount) {
            Calendar c_ToDo = Calendar.getInstance();
            // Date must be year.month.day as written by getToday; the month there is one-based,
            // hence the minus one for Calendar.
            String[] v = item.Date.split("\\.");
            c_ToDo.set(Integer.parseInt(v[0]), Integer.parseInt(v[1]) - 1, Integer.parseInt(v[2]));
            c_ToDo.add(Calendar.DAY_OF_MONTH, (isArt ? InterfaceFavorAndReview.IFRdays_Wen
                    : InterfaceFavorAndReview.IFRdays_Li)[item.State]);
            Calendar c_Today = Calendar.getInstance();
            
            // Calendar has already normalised any month or day overflow from the add. Comparing
            // year, then month, then day therefore tells whether today falls before or after the
            // due date.
            int cy = c_Today.get(Calendar.YEAR) - c_ToDo.get(Calendar.YEAR);
            int cm = c_Today.get(Calendar.MONTH) - c_ToDo.get(Calendar.MONTH);
            int cd = c_Today.get(Calendar.DAY_OF_MONTH) - c_ToDo.get(Calendar.DAY_OF_MONTH);

            if (cy != 0) {
                return cy > 0 ? 0 : 1;
            }

            if (cm != 0) {
                return cm > 0 ? 0 : 1;
            }

            if (cd != 0) {
                return cd > 0 ? 0 : 1;
            }
            
            return 0;
        } else {
            return -1;
        }
    }

    public final boolean isArtsNotScience(String subject) {
        if (subject == null)
            return false;
        // Returns true for every other subject, including an empty string.
        return !(subject.equals("数学")
                || subject.equals("物理")
                || subject.equals("化学"));
    }
    
    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }
    
    private static String getBookItemKeyCondition(String Origin, String fileid, String testID, String Addr, String uid) {
        String condition;
        // INDEX, MID_KNOW and FROM_NET items are keyed on test id and uid. Any other origin,
        // including null, is keyed on file id, address and uid. For example, a'b is written as
        // 'a''b', and a null value becomes the text null.
        if (STBookMarkItem.INDEX.equals(Origin) || STBookMarkItem.MID_KNOW.equals(Origin)
                || STBookMarkItem.FROM_NET.equals(Origin)) {
            condition = "testID='" + escapeSql(testID) + "' and " + "Uid ='" + escapeSql(uid) + "'";
        } else {
            condition = "FileID='" + escapeSql(fileid) + "' and " + "Addr='" + escapeSql(Addr) + "' and " + "Uid ='" + escapeSql(uid) + "'";
        }

        return condition;
    }
    protected static Cursor getBookItem(Context context, String Origin, String type, String fileid, String testID,
            String Addr, String uid) {
        Uri uri;
        if (type.equals(BookItemType_Favor)) {
            uri = CONTENT_URI_FAVOR;
        } else {
            uri = CONTENT_URI_REVIEW;
        }
        String condition = getBookItemKeyCondition(Origin, fileid, testID, Addr, uid);

        Cursor mCursor = null;
        try {
            // Any exception from the query is caught and leaves null. A non-null cursor belongs to
            // the caller, who must close it.
            mCursor = context.getContentResolver().query(uri, null, condition, null, null);
        } catch (Exception e) {
        }
        return mCursor;
    }

    public static String getToday() {
        Calendar c = Calendar.getInstance();
        // The month is shifted to one-based and nothing is zero-padded, giving the year.month.day
        // text that getDaysForTest splits on dots.
        String D = c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "."
                + c.get(Calendar.DAY_OF_MONTH);
        return D;
    }

    public static boolean isBookItemExist(Context context, String Origin, String type, String fileid, String testID,
            String Addr, String uid) {
        // An empty uid is filled the same way addBookItem fills it, so both look up the same key.
        if (uid == null || uid.equals("")) {
            uid = getUid(context);
        }
        boolean ret = false;
        Cursor mCursor = getBookItem(context, Origin, type, fileid, testID, Addr, uid);
        if (mCursor != null && mCursor.getCount() > 0) {
            ret = true;
            if (!mCursor.isClosed()) {
                mCursor.close();
            }
        } else {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return ret;
    }
    
    
    public static final int PRACTICE_TYPE_EXER = 0;
    public static final int PRACTICE_TYPE_EXAM = 1;
    public static String getUid(Context mContext) {
        // Stays 0 when the query returns no cursor or no rows. With several rows the last one's
        // uid wins, and a null column becomes the text null through String.valueOf.
        String uid = "0";

        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            String sql_name;
            while (cursor.moveToNext()) {
                sql_name = "uid";
                uid = String.valueOf(cursor.getString(cursor.getColumnIndex(sql_name)));
            }
            cursor.close();
        }
        return uid;
    }

    /**
     * @param resid
     *            练习的资源ID
     * @param type
     *            PRACTICE_TYPE_EXER 0 练习 PRACTICE_TYPE_EXAM 1 考试
     * */
    public static void updatePractice(Context mContext, String resid, int type, String contentPath) {

        Uri uri = InterfacePractice.CONTENT_URI_PRACTICE;
        ContentResolver resolver = mContext.getContentResolver();
        
        String[] col = new String[] {
                InterfacePractice.KEY_PRACTICE_RESID,
                InterfacePractice.KEY_PRACTICE_PATH};
        // Only resid and path decide whether a row exists. Type is not part of the match, so an
        // existing row keeps its original type.
        String condition = InterfacePractice.KEY_PRACTICE_RESID + "=" + "'" + escapeSql(resid) + "'"
                + " and "
                + InterfacePractice.KEY_PRACTICE_PATH + "=" + "'" + escapeSql(contentPath) + "'";

        Cursor cursor = resolver.query(uri, col, condition, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() > 0) {

            if (!cursor.isClosed()) {
                cursor.close();
            }
            
        } else {
            
            if (!cursor.isClosed()) {
                cursor.close();
            }
            
            ContentValues values = new ContentValues();
            values.put(InterfacePractice.KEY_PRACTICE_RESID, resid);
            values.put(InterfacePractice.KEY_PRACTICE_PATH, contentPath);
            values.put(InterfacePractice.KEY_PRACTICE_TYPE, type);
            resolver.insert(uri, values);
        }
    }
    
    protected static void log(int level, String msg) {
        PrintLog.printLog(OperateData.tag, msg, level);
    }
    protected static void log(String msg) {
        log(1, msg);
    }
    
    public void updateErrorCountInReview(Context context, String Origin, String FileID, String testID, String addr, String uid){
        STBookMarkItem st = getSTBookItem(context, Origin, FileID, testID, addr, uid);
        if(st == null){
            return;
        }else{
            // Only an existing review item that is due today or overdue, where getDaysForTest
            // returns 0, has its count raised. Items not yet due (1) or past the last stage (-1)
            // are skipped.
            if(getDaysForTest( st) != 0){
                return;
            }
        }
        Cursor c = getBookItem(context, Origin, BookItemType_Review, FileID, testID, addr, uid);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            // The count is read, and then the incremented value is written as a separate update
            // using the same key clause that located the row.
            int errorCount = c.getInt(c.getColumnIndex(IFRErrorCount));
            String condition = getBookItemKeyCondition(Origin, FileID, testID, addr, uid);
            ContentValues col = new ContentValues();
            col.put(IFRErrorCount, errorCount+1);
            context.getContentResolver().update(CONTENT_URI_REVIEW, col, condition, null);
        }
        
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }
}
