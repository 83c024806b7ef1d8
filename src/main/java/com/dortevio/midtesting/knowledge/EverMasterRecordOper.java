/*
 * Reads and writes today's mastered flag for the current user and a knowledge point through the
 * EverMasterContentProvider table URI. Every lookup keys on three values: the user id from
 * UserInfo, the knowledge id, and today's date string from getCurrentDate, so each day starts with
 * no record. insertEverMasterRecord queries first and then either updates the matching rows or
 * inserts a new one. getEverMasterRecord turns the first matching row back into an
 * EverMasterRecord. The Context is held weakly, and once it is gone the methods write nothing or
 * return null.
 */
package com.dortevio.midtesting.knowledge;

import static com.dortevio.midtesting.knowledge.EverMasterRecord.CONTENT_URI_EVER_MASTER;
import static com.dortevio.midtesting.knowledge.EverMasterRecord.NAME_COLUMN_DATE;
import static com.dortevio.midtesting.knowledge.EverMasterRecord.NAME_COLUMN_EVER_MSTER;
import static com.dortevio.midtesting.knowledge.EverMasterRecord.NAME_COLUMN_KNOWLEDGE_ID;
import static com.dortevio.midtesting.knowledge.EverMasterRecord.NAME_COLUMN_UID;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.user.UserInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Descriptor：本地测试点掌握情况存储-存储管理封装类
 */
public class EverMasterRecordOper {
    private static final String tag = "GameRecordOper";
    private WeakReference<Context> weakRef;

    public EverMasterRecordOper(Context context) {
        if (context != null) {
            weakRef = new WeakReference<Context>(context);
        }
    }

    public Context getContext() {
        if (weakRef != null) {
            return weakRef.get();
        }
        return null;
    }

    public ContentResolver getContentResolver() {
        Context c = getContext();
        if (c != null) {
            return c.getContentResolver();
        }
        return null;
    }

    /**
     * Formats in the device's default locale; a null date gives null instead of throwing.
     */
    protected static CharSequence getTime(String inFormat, Date inDate) {
        if (inDate != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(inFormat, Locale.getDefault());
            return simpleDateFormat.format(inDate);
        } else {
            return null;
        }
    }

    /**
     * The pattern yields a four-digit year, two-digit month and two-digit day joined by hyphens,
     * in local time. This exact text is both stored in and matched against the date column, so
     * changing the pattern means earlier rows no longer match.
     */
    protected static String getCurrentDate() {
        Date date = new Date();
        CharSequence time = getTime("yyyy-MM-dd", date);
        String timeStr = null;
        if (time != null) {
            timeStr = time.toString();
        }
        return timeStr;
    }

    /**
     * 根据知识点ID（测试点）获取当天的掌握记录
     *
     * @param knowledgeID 知识点ID
     * @return 知识点是否被掌握的记录
     */
    public EverMasterRecord getEverMasterRecord(String knowledgeID) {
        // Stays null when the resolver or cursor is missing or no row matches, which makes the
        // method return null.
        ContentValues contentValues = null;
        String uid = getUID();
        log("uid = " + uid);
        String date = getCurrentDate();
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            String[] projection = null;
            String selection = NAME_COLUMN_UID + " = ? and " + NAME_COLUMN_KNOWLEDGE_ID + " = ? and "
                    + NAME_COLUMN_DATE + " = ?";
            String[] selectionArgs = new String[] {
                    uid, knowledgeID, date
            };
            Cursor cursor = contentResolver.query(CONTENT_URI_EVER_MASTER, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contentValues = new ContentValues();
                    contentValues.put(NAME_COLUMN_UID, cursor.getString(cursor.getColumnIndex(NAME_COLUMN_UID)));
                    contentValues.put(NAME_COLUMN_EVER_MSTER,
                            cursor.getString(cursor.getColumnIndex(NAME_COLUMN_EVER_MSTER)));
                    contentValues.put(NAME_COLUMN_KNOWLEDGE_ID,
                            cursor.getString(cursor.getColumnIndex(NAME_COLUMN_KNOWLEDGE_ID)));
                    contentValues.put(NAME_COLUMN_DATE, cursor.getString(cursor.getColumnIndex(NAME_COLUMN_DATE)));
                }
                cursor.close();
            }
        }
        EverMasterRecord pathRecord = null;
        if (contentValues != null) {
            String everMasterStr = contentValues.getAsString(NAME_COLUMN_EVER_MSTER);
            // Any stored value other than "0" counts as mastered: "1" gives true, "0" gives false,
            // and a null column also gives true because comparing "0" with null is false.
            boolean everMaster = !("0".equalsIgnoreCase(everMasterStr));
            pathRecord = new EverMasterRecord(contentValues.getAsString(NAME_COLUMN_UID),
                    contentValues.getAsString(NAME_COLUMN_KNOWLEDGE_ID), contentValues.getAsString(NAME_COLUMN_DATE),
                    everMaster);
        }
        return pathRecord;
    }

    public void insertEverMasterRecord(String knowledgeID, boolean everMaster) {
        log(0, " knowledgeID = " + knowledgeID + " everMaster = " + everMaster);
        // A null knowledge id writes nothing.
        if (knowledgeID != null) {
            String uid = getUID();
            String date = getCurrentDate();
            ContentValues contentValues = new ContentValues();
            contentValues.put(NAME_COLUMN_KNOWLEDGE_ID, knowledgeID);
            // Stored as the text "1" or "0", matching the text column and the "0" test used when
            // reading back.
            contentValues.put(NAME_COLUMN_EVER_MSTER, everMaster ? "1" : "0");
            contentValues.put(NAME_COLUMN_UID, uid);
            contentValues.put(NAME_COLUMN_DATE, date);
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver != null) {
                String[] projection = null;
                String selection = NAME_COLUMN_UID + " = ? and " + NAME_COLUMN_KNOWLEDGE_ID + " = ? and "
                        + NAME_COLUMN_DATE + " = ?";
                String[] selectionArgs = new String[] {
                        uid, knowledgeID, date
                };
                Cursor cursor = contentResolver.query(CONTENT_URI_EVER_MASTER, projection, selection, selectionArgs,
                        null);
                // Upsert: if a row already exists for this user, point and day, the update
                // rewrites every row matching the same selection with the new flag. Otherwise one
                // row is inserted, and with no cursor nothing is written.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        contentResolver.update(CONTENT_URI_EVER_MASTER, contentValues, selection, selectionArgs);
                    } else {
                        contentResolver.insert(CONTENT_URI_EVER_MASTER, contentValues);
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * Builds a fresh UserInfo from the held Context on every call.
     */
    public String getUID() {
        UserInfo userInfo = new UserInfo(getContext());
        return userInfo.getuID();
    }

    private static void log(int level, String msg) {
        PrintLog.printLog(tag, msg, level);
    }

    private static void log(String msg) {
        log(1, msg);
    }
}
