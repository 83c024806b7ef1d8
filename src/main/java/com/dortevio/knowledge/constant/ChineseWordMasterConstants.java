/*
 * Defines the content provider authority, the wordmaster table name, its column names and the
 * dictation state codes, and builds CONTENT_URI_WORDMASTER by joining the authority and the table
 * name into one content URI.
 */
package com.dortevio.knowledge.constant;

import android.net.Uri;

public class ChineseWordMasterConstants {

    public final static String AUTHORITY = "com.jacp.provider.demo.common";
    public static final Uri CONTENT_URI_WORDMASTER = Uri.parse("content://"
            + AUTHORITY + "/" + ChineseWordMasterConstants.DATABASE_WORDMASTER_TABLE);

    /**
     * Not static, so these two are read only through an instance of this class.
     */
    final int WM_SUBJECT_ID_ENGLISH = 0;//英语
    final int WM_SUBJECT_ID_CHINESE = 1;//语文
    // The master table name
    public static final String DATABASE_WORDMASTER_TABLE = "wordmaster";
    // Field names of WordMaster
    public static final String KEY_WM_USERID = "userid";
    public static final String KEY_WM_WORD = "word";
    public static final String KEY_WM_SUBJECTID = "subjectid";
    public static final String KEY_WM_FILEID = "fileid";
    public static final String KEY_WM_UNITE = "unite";
    public static final String KEY_WM_SEGMENT = "segment";
    public static final String KEY_WM_STREX = "strex";
    public static final String KEY_WM_MASTER = "master";
    // 听写结果字段
    public static final String KEY_WM_OLDMASTER = "oldmaster"; //上次掌握程度
    public static final String KEY_WM_DICTATION_TYPE = "dictationType";//听写结果
    public static final String KEY_WM_TESTRESULT = "testResult";//测试结果
    public static final String KEY_WM_CURRENTIME = "currentTime";//上次掌握时间

    // The value of KEY_DICTATION_FIELD
    public static final String STATE_DICTATION_CORRECT = "1"; // 听写正确
    /**
     * Dictation states are the strings "1" to "3", not ints, so they are compared as text.
     */
    public static final String STATE_DICTATION_UNCORRECT = "2"; // 听写错误
    public static final String STATE_NOT_DICTATION_YET = "3"; // 未进行听写

}
