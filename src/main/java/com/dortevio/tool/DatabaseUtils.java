/*
 * Reads and writes a per-subject increment_num value through a content provider, at either of the
 * two URIs defined here. The query returns the stored number or -1, and insert and update write it
 * for a subject. All three methods lock DatabaseUtils.class, so within one process only one of
 * them runs at a time.
 */
package com.dortevio.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dortevio.mistakenote.util.Utils;

/**
 * 对Database相关进行封装
 *
 */
public class DatabaseUtils {

    private static final String TAG = "dortevio.DatabaseUtils";

    /** 递增复习次数 */
    public static final Uri INCREMENT_MISTAKE_URI = Uri.parse("content://com.dortevio.mistakenote/increment_mistake_info");
    /** 递增复习次数（基础版） */
    public static final Uri INCREMENT_MISTAKE_URI_FOR_LAY_FOUNDATION = Uri.parse("content://com.dortevio.mistakenote/increment_mistake_info_for_lay_foundation");

    /**
     * 查询Increment_Mistake Database中的increment_num
     * @param uri 查询URI
     * @param context context
     * @param subject subject
     * @return incrementNum，-1表示查询失败
     */
    public static int queryIncrementNumIncrementMistake(Uri uri, Context context, String subject) {
        synchronized (DatabaseUtils.class) {
            // A null uri or context, or a subject that Utils.isNullOrNil accepts, returns -1
            // without querying.
            if(uri == null || context == null || Utils.isNullOrNil(subject)){
                return -1;
            }
            int incrementNum = -1;
            try {
                Cursor c = context.getContentResolver().query(uri, new String[]{
                        "increment_num"}, "subject=?", new String[] {subject} , null);
                if (c != null) {
                    // When several rows match, each one overwrites incrementNum, so the last row's
                    // value wins. With no rows the value stays -1, so -1 alone does not tell a
                    // missing row from a failed query.
                    while (c.moveToNext()) {
                        incrementNum = c.getInt(c.getColumnIndex("increment_num"));
                    }
                    c.close();
                }
            } catch (Exception e) {
                // The exception is only printed, and the method still returns the current
                // incrementNum.
                e.printStackTrace();
            }
            Log.v(TAG, "incrementNum = " + incrementNum);
            return incrementNum;
        }
    }

    /**
     * 插入一条Increment_Mistake数据（insert）
     * @param uri 操作URI
     * @param context
     * @param subject
     * @param incrementNum
     */
    public static synchronized void insertRecordIncrementMistake(Uri uri, Context context, String subject, int incrementNum) {
        if(uri == null || context == null || Utils.isNullOrNil(subject)){
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("subject", subject);
        cv.put("increment_num", incrementNum);
        // Exceptions from the resolver are not caught here and reach the caller. The returned row
        // Uri is only logged.
        Uri returnUri = context.getContentResolver().insert(uri, cv);
        Log.v(TAG, "insertRecordIncrementMistake, uri = " + returnUri + ", incrementNum = " + incrementNum);
    }

    /**
     * 更新一条Increment_Mistake数据（update）
     * @param uri 操作URI
     * @param context
     * @param subject
     * @param incrementNum
     */
    public static synchronized void updateRecordIncrementMistake(Uri uri, Context context, String subject, int incrementNum) {
        if(uri == null || context == null || Utils.isNullOrNil(subject)){
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("increment_num", incrementNum);
        // Every row whose subject matches gets the new value. result is the changed row count, 0
        // if none matched, and is only logged.
        int result = context.getContentResolver().update(uri, cv, "subject=?", new String[] {subject});
        Log.v(TAG, "updateRecordIncrementMistake, result = " + result + ", incrementNum = " + incrementNum);
    }
}
