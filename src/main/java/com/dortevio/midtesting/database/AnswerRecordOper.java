/*
 * Reads and writes per-user answer records through a ContentResolver taken from a weakly held
 * Context. Both public operations first look up the current user id through UserInfo and build a
 * selection on the answer_record columns. The reader then collects the five newest rows for a
 * knowledge point. The writer inserts a row stamped with the current second, or updates instead
 * when a row with the same user, knowledge point and timestamp already exists. If the Context was
 * null or has been collected, the resolver is null and both operations do nothing, with the reader
 * returning null.
 */
package com.dortevio.midtesting.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.user.UserInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnswerRecordOper {
    
    /**
     * Holding the Context weakly means this object does not keep it alive, so getContext can start
     * returning null at any time after construction.
     */
    private WeakReference<Context> weakRef;
    
    public AnswerRecordOper(Context context) {
        // A null context leaves weakRef null, which getContext treats the same as a collected
        // reference.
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
        Context context = getContext();
        if (context != null) {
            return context.getContentResolver();
        }
        
        return null;
    }
    
    /**
     * 获取时间，时间是指定好的形式
     * @param inFormat  格式 "yyyy-MM-dd HH:mm:ss"
     * @param inDate    时间 new Date()
     * @return 返回时间字符串，失败返回空
     */
    protected static CharSequence getTime(String inFormat, Date inDate){
        // Only a null date yields null, and a new SimpleDateFormat is built on every call.
        if(inDate != null){
            SimpleDateFormat sdf = new SimpleDateFormat(inFormat, Locale.getDefault());
            return sdf.format(inDate);
        }else{
            return null;
        }
    }
    
    /**
     * 获取当前的时间
     * @return 当前时间
     */
    protected static String getCurrentDate() {
        // new Date() is never null, so from here the null branch is not reached and a
        // second-resolution timestamp string is returned.
        CharSequence cs = getTime("yyyy-MM-dd HH:mm:ss", new Date());
        if (cs != null) {
            return cs.toString();
        }
        return null;
    }
    /**
     * 获取当前用户在该知识点下最近的5条答题记录
     * @param knowledgeID 知识点id
     * @return List
     */
    public List<AnswerRecord> getAnswerRecord(final String knowledgeID){
        List<AnswerRecord> list = null;
        String uid              = getUID();
        log("uid = " + uid);
        
        ContentResolver resover = getContentResolver();
        if(resover != null){
            String[] columns        = null;
            // Both values are bound as ? arguments, so neither the uid nor the knowledge id is
            // spliced into the SQL text.
            String selection        = AnswerRecord.NAME_COLUMN_UID + " = ? and " + AnswerRecord.NAME_COLUMN_KNOWLEDGE_ID + " = ?";
            String[] selectionArgs  = {uid, knowledgeID};
            // The row cap travels inside the sort-order string behind the descending date order,
            // so at most the five latest records come back when the provider places sortOrder at
            // the end of its statement.
            String sortOrder        = AnswerRecord.NAME_COLUMN_DATE + " desc limit 5";
            
            Cursor cursor = resover.query(AnswerRecord.CONTENT_URI_EVER_MASTER, columns, selection, selectionArgs, sortOrder);
            if(cursor != null){                
                while( cursor.moveToNext() ){
                    // The list is created lazily. No rows, a null cursor or a missing resolver
                    // therefore all return null rather than an empty list, so callers must check
                    // for null.
                    if(list == null){
                        list = new ArrayList<AnswerRecord>();
                    }
                    
                    String tmpUID           = cursor.getString(cursor.getColumnIndex(AnswerRecord.NAME_COLUMN_UID));
                    String tmpQuestionID    = cursor.getString(cursor.getColumnIndex(AnswerRecord.NAME_COLUMN_QUESTION_ID));
                    String tmpKnowledgeID   = cursor.getString(cursor.getColumnIndex(AnswerRecord.NAME_COLUMN_KNOWLEDGE_ID));
                    String tmpDate          = cursor.getString(cursor.getColumnIndex(AnswerRecord.NAME_COLUMN_DATE));
                    
                    list.add(new AnswerRecord(tmpUID, tmpKnowledgeID, tmpQuestionID, tmpDate));
                }
                cursor.close();            
            }
        }
        
        if (list != null) {
            final int size = list.size();
            for (int index = 0; index < size; index++) {
                AnswerRecord r = list.get(index);
                log( index + " => " + r);
            }
        }
        
        return list;
    }
    /**
     * 插入或更新一条答题记录
     * @param knowledgeID 知识点id
     * @param questionID 题目id
     */
    public void insertAnswerRecord(final String knowledgeID, final String questionID){
        log(0, " knowledgeID = " + knowledgeID + " questionID = " + questionID);
        // A null knowledge id skips the whole write, while a null question id is still stored.
        if(knowledgeID != null) {
            String uid              = getUID();
            String date             = getCurrentDate();
            
            ContentValues values    = new ContentValues();
            values.put(AnswerRecord.NAME_COLUMN_KNOWLEDGE_ID, knowledgeID);
            values.put(AnswerRecord.NAME_COLUMN_QUESTION_ID, questionID);
            values.put(AnswerRecord.NAME_COLUMN_UID, uid);
            values.put(AnswerRecord.NAME_COLUMN_DATE, date);
            
            ContentResolver resover = getContentResolver();
            if (resover != null) {
                String[] columns        = null;
                // Matching on the full timestamp means an update happens only when the same user
                // saves for the same knowledge point twice within one second; otherwise a new row
                // is inserted.
                String selection        = AnswerRecord.NAME_COLUMN_UID + " = ? and " + AnswerRecord.NAME_COLUMN_KNOWLEDGE_ID + " = ? and " + AnswerRecord.NAME_COLUMN_DATE + " = ?";
                String[] selectionArgs  = {uid, knowledgeID, date};
                
                Cursor cursor = resover.query(AnswerRecord.CONTENT_URI_EVER_MASTER, columns, selection, selectionArgs, null);
                if (cursor != null) {
                    
                    boolean exist = cursor.moveToFirst();
                    if(exist){
                        // The update reuses the lookup selection and arguments and also rewrites
                        // question id, so the later question wins for that second.
                        resover.update(AnswerRecord.CONTENT_URI_EVER_MASTER, values, selection, selectionArgs);
                    }else{
                        resover.insert(AnswerRecord.CONTENT_URI_EVER_MASTER, values);
                    }
                    
                    cursor.close();
                }
            }
        }
    }
    /**
     * 获取用户id
     * @return uid
     */
    protected String getUID(){
        // A fresh UserInfo is built on every call, using the possibly null Context from the weak
        // reference.
        UserInfo info = new UserInfo(getContext());
        return info.getuID();
    }
    
    protected static void log(int level, String msg) {
        PrintLog.printLog("AnswerRecordOper", msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }
}
