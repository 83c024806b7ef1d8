/*
 * Stores and reads per-word mastery values through one content provider table. Rows are keyed by
 * user id, file id, segment and word. saveWordMaster upserts each WordInfo by querying that key,
 * then updating or inserting. getWordMasterInfo reads the master column for a list of words under
 * the current user, one file id, and a catalog name used as the segment. WordInfo carries the data
 * in both directions.
 */
package com.dortevio.midtesting.reciteword;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortevio.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ReciteWordResolver {

    private static final String KEY_WM_SEGMENT = "segment";
    private static final String KEY_WM_USERID = "userid";

    private static final String AUTHORITY = "com.jacp.provider.demo.common";
    private static final String DATABASE_WORDMASTER_TABLE = "/wordmaster";
    private static final String KEY_WM_FILEID = "fileid";
    private static final String KEY_WM_UNITE = "unite";
    private static final String KEY_WM_WORD = "word";
    private static final String KEY_WM_MASTER = "master";
    private static final String KEY_WM_OLDMASTER = "oldmaster";
    private static final String KEY_WM_STREX = "strex";


    /**
     * Every query, update and insert in this class goes through this single URI.
     */
    private static final Uri CONTENT_URI_WORDMASTER = Uri.parse("content://"
            + AUTHORITY + DATABASE_WORDMASTER_TABLE);

    // 词句掌握状况_初始值 未掌握状态 0
    public static String MASTER_GRAY = "0";
    // 词句掌握状况_掌握
    public static String MASTER_GREEN = "1";
    // 词句掌握状况_未掌握
    public static String MASTER_RED = "2";

    /**
     * 保存当前单词的掌握度。
     */
    public static void saveWordMaster(Context context, List<WordInfo> data) {
        // A null list does nothing.
        if (data == null) {
            return;
        }
        // The same four-key filter serves both the existence check and the update, so an updated
        // row keeps key columns matching the WordInfo.
        String where = KEY_WM_USERID + "=? and " + KEY_WM_FILEID + "=? and " + KEY_WM_SEGMENT
                + "=? and " + KEY_WM_WORD + "=?";
        Cursor cursor = null;
        for (WordInfo wi : data) {
            String[] params = new String[]{wi.getUserId(), wi.getFileId(),
                    wi.getSegment(), wi.getWord()};
            // Words with any null key field are skipped entirely rather than queried or inserted
            // with a missing key.
            boolean flag = true;
            // 判断参数是否有传null 的情况
            for (String param : params) {
                if (null == param) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                cursor = context.getContentResolver().query(CONTENT_URI_WORDMASTER, null, where,
                        params, null);
                // A null cursor falls through to an insert, so the word is still saved even when
                // the existence check returns nothing usable.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // 修改记录
                        updateWordMaster(context, wi, where, params);
                    } else {
                        // 新增记录
                        insertWordMaster(context, wi);
                    }
                    // The cursor is closed after each word's write decision, because the variable
                    // is reused for the next word's query.
                    cursor.close();
                } else {
                    insertWordMaster(context, wi);
                }
            }

        }
    }

    /**
     * 获取各个单词 的掌握度。
     *
     * @param fileId      文件名
     * @param catalogName 目录名
     * @param wordList    每个单词节点
     */
    public static ArrayList<WordInfo> getWordMasterInfo(Context context, String fileId,
                                                        String catalogName, List<String> wordList) {
        // Any null argument returns null rather than an empty list, so callers must tell null
        // apart from having no saved words.
        if (wordList == null) {
            return null;
        }
        if (fileId == null) {
            return null;
        }
        if (catalogName == null) {
            return null;
        }
        // The user id comes from UserInfo for this context, whereas saveWordMaster takes it from
        // each WordInfo.
        String userId = new UserInfo(context).getUserId();
        String where = KEY_WM_USERID + "=? and " + KEY_WM_FILEID + "=? and " + KEY_WM_SEGMENT
                + "=? and " + KEY_WM_WORD + "=?";

        WordInfo wordInfo = null;
        Cursor cursor = null;
        ArrayList<WordInfo> tempWordInfoList = new ArrayList<WordInfo>();
        for (String word : wordList) {
            wordInfo = new WordInfo();
            // catalogName sits in the segment position of the filter, so it must equal the segment
            // stored when the word was saved.
            String[] params = new String[]{userId, fileId, catalogName, word};
            cursor = context.getContentResolver().query(CONTENT_URI_WORDMASTER, null, where,
                    params, null);
            if (cursor != null) {
                // Only the first matching row is read. Words with no saved row are left out, so
                // the result can be shorter than wordList, and each returned WordInfo carries only
                // word and master.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    wordInfo.setWord(word);
                    wordInfo.setWordMaster(cursor.getString(cursor
                            .getColumnIndex(KEY_WM_MASTER)));
                    // contains relies on WordInfo.equals, which compares words, so a word listed
                    // twice appears once. An empty word is never equal to another instance, so
                    // repeats of it are kept.
                    if (!tempWordInfoList.contains(wordInfo)) {
                        tempWordInfoList.add(wordInfo);
                    }
                }
                cursor.close();
            }
        }
        return tempWordInfoList;
    }

    /**
     * Only word, master and unite are written. The oldmaster, strex and key columns of the matched
     * rows keep their stored values.
     */
    private static void updateWordMaster(Context context, WordInfo wi, String where,
                                         String[] params) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_WM_WORD, wi.getWord());
        cv.put(KEY_WM_MASTER, wi.getWordMaster());
        cv.put(KEY_WM_UNITE, wi.getUnite());
        context.getContentResolver().update(CONTENT_URI_WORDMASTER, cv, where, params);
    }

    /**
     * Writes every column, including oldmaster and strex, straight from the WordInfo; fields that
     * are null are stored as null.
     */
    private static void insertWordMaster(Context context, WordInfo wi) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_WM_FILEID, wi.getFileId());
        cv.put(KEY_WM_UNITE, wi.getUnite());
        cv.put(KEY_WM_SEGMENT, wi.getSegment());
        cv.put(KEY_WM_WORD, wi.mWord);
        cv.put(KEY_WM_MASTER, wi.mMaster);
        cv.put(KEY_WM_OLDMASTER, wi.getOldMaster());
        cv.put(KEY_WM_USERID, wi.getUserId());
        cv.put(KEY_WM_STREX, wi.getStrex());
        context.getContentResolver().insert(CONTENT_URI_WORDMASTER, cv);
    }

    /**
     * Holder for one mastery row, whose equality depends only on the word text.
     */
    public static class WordInfo {
        private String mFileId; // 文件名称 （文件目录id）
        private String mUnite; // 单元
        private String mSegment; // segment 对应单词来源的节点segment
        private String mWord; // text 节点内容
        private String mMaster; // 词句掌握状况
        private String mOldMaster; // 旧掌握度

        private String mUserId; // 用户id

        private String mStrex; // 扩展字段

        public String getFileId() {
            return mFileId;
        }

        public void setFileId(String fileId) {
            this.mFileId = fileId;
        }

        public String getUnite() {
            return mUnite;
        }

        public void setUnite(String unite) {
            this.mUnite = unite;
        }

        public String getSegment() {
            return mSegment;
        }

        public void setSegment(String segment) {
            this.mSegment = segment;
        }

        public String getWord() {
            return mWord;
        }

        public void setWord(String word) {
            this.mWord = word;
        }

        public String getWordMaster() {
            return mMaster;
        }

        public void setWordMaster(String word_master) {
            this.mMaster = word_master;
        }

        public String getOldMaster() {
            return mOldMaster;
        }

        public void setOldMaster(String oldMaster) {
            this.mOldMaster = oldMaster;
        }

        public String getUserId() {
            return mUserId;
        }

        public void setUserId(String userId) {
            this.mUserId = userId;
        }

        public String getStrex() {
            return mStrex;
        }

        public void setStrex(String strex) {
            this.mStrex = strex;
        }

        /**
         * Two instances are equal when this word is non-empty and equals the other's word,
         * whatever their file, segment or user. An empty or null word equals only the same
         * instance.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (this == o) {
                return true;
            }

            if (o instanceof WordInfo) {
                WordInfo other = (WordInfo) o;
                return !TextUtils.isEmpty(getWord()) && getWord().equals(other.getWord());
            }
            return false;
        }

    }
}
