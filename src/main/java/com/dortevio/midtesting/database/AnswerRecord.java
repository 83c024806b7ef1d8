/*
 * Holds one answer-record row as a mutable set of user id, knowledge id, question id and date. It
 * also fixes the content URI and column names that AnswerRecordOper uses to query and write that
 * table through a ContentResolver. AnswerRecordOper writes the date as text in yyyy-MM-dd HH:mm:ss
 * form.
 */
package com.dortevio.midtesting.database;

import android.net.Uri;

public final class AnswerRecord {
    
	private String uId;
    private String knowledgeId;
    private String questionId;
    /**
     * The date is kept as text. Sorting by it newest-first is chronological only because the
     * fixed-width yyyy-MM-dd HH:mm:ss form sorts in time order.
     */
    private String date;
    
    public final static String AUTHORITY = "com.dortevio.diagnostic.database.answer.record";
    private final static String SCHEME = "content://";
    
    public final static Uri AUTHORITY_URI = Uri.parse(SCHEME + AUTHORITY);
    
    public final static String NAME_TABLE_ANSWER_RECORD  = "answer_record";
    
    public final static Uri CONTENT_URI_EVER_MASTER = Uri.withAppendedPath(AUTHORITY_URI, NAME_TABLE_ANSWER_RECORD);
    
    public final static String NAME_COLUMN_UID          = "uid";
    public final static String NAME_COLUMN_KNOWLEDGE_ID = "knowledge_id";
    public final static String NAME_COLUMN_QUESTION_ID  = "question_id";
    public final static String NAME_COLUMN_DATE         = "date";
    
    public AnswerRecord(String id, String knowledgeId, String questionId, String date){
        this.uId        = id;
        this.knowledgeId= knowledgeId;
        this.questionId = questionId;
        this.date       = date;
    }
    
    public String getUId() {
        return uId;
    }
    public void setUId(String id) {
        this.uId = id;
    }
    
    public String getKnowledgeId() {
        return knowledgeId;
    }
    
    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }
    
    public String getDate() {
        return date;
    }
    
    public void setDate(String date) {
        this.date = date;
    }
    
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public String toString() {
        return "AnswerRecord [uId=" + uId + ", knowledgeId=" + knowledgeId
                + ", questionId=" + questionId + ", date=" + date + "]";
    }
        
}
