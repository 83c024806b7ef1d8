/*
 * Reads one user's stored word records from a content provider and matches them against the words
 * that were decoded correctly. It then turns the share of matched records marked as mastered into
 * a degree from 1 to 3 and broadcasts it. setMasterDegree runs the query and builds the matched
 * list, then hands that list and the size of the input list to caculateRightRate.
 * caculateRightRate computes the rate and sends the Intent. Nothing is broadcast when the input is
 * empty, the query returns no rows, or an exception occurs.
 */
package com.dortevio.nss;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class MasterDegree {
    /**
     * Column names of the wordmaster table, used both in the selection string and for cursor
     * column lookups.
     */
    final String KEY_WM_FILEID = "fileid";
    final String KEY_WM_UNITE = "unite";
    final String KEY_WM_SEGMENT = "segment";
    final String KEY_WM_WORD = "word";
    final String KEY_WM_MASTER = "master";
    final String KEY_WM_OLDMASTER = "oldmaster";
    final String KEY_WM_USERID = "userid";
    final String KEY_WM_STREX = "strex";

    public static final String AUTHORITY = "com.jacp.provider.demo.common";

    public static final Uri CONTENT_URI_WORDMASTER = Uri
            .parse("content://" + AUTHORITY + "/wordmaster");

    /**
     * One wordmaster row; setMasterDegree fills only word and master, so the other fields stay
     * null.
     */
    public class Word{

        public String fileid;
        public String unite;
        public String segment;
        public String word;
        public String master;
        public String oldmaster;
        public String userid;
        public String strex;

        public Word(String fileid, String unite, String segment, String word, String master, String userid, String strex){
            this.fileid = fileid;
            this.unite = unite;
            this.segment = segment;
            this.word = word;
            this.master = master;
            this.userid = userid;
            this.strex = strex;
        }

        public Word() {
        }

        @Override
        public String toString() {
            return "Word{" +
                    "fileid='" + fileid + '\'' +
                    ", unite='" + unite + '\'' +
                    ", segment='" + segment + '\'' +
                    ", word='" + word + '\'' +
                    ", master='" + master + '\'' +
                    ", oldmaster='" + oldmaster + '\'' +
                    ", userid='" + userid + '\'' +
                    ", strex='" + strex + '\'' +
                    '}';
        }
    }
    /***
     *
     * @param fileid 课本ID
     * @param unite 单元ID 如Unit1
     * @param userid 用户ID
     * @param wordsArrayList 解码正确的单词列表
     * @param knowledge 知识点ID 如001lesson
     * @param context 上下文
     */
    public void setMasterDegree(String fileid, String unite, String userid, ArrayList<String> wordsArrayList, String knowledge, Context context){
        // With no words there is nothing to divide by later, so returning here keeps
        // caculateRightRate from ever seeing a size of zero.
        if(wordsArrayList == null || wordsArrayList.size()==0 || context == null)
            return;
        Cursor cursor = null;
        ArrayList<Word> wordArrayList = new ArrayList<Word>();
        // The unite argument is bound to the segment column; the three placeholders are filled in
        // order from params.
        String where = KEY_WM_FILEID + " = ?" + " and "+ KEY_WM_SEGMENT + " = ?"+ " and " + KEY_WM_USERID + " = ? ";
        String[] params = new String[]{fileid, unite, userid};
        Uri uri = CONTENT_URI_WORDMASTER;
        try {
            cursor = context.getContentResolver().query(uri, null, where, params, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Word word = new Word();
                    int index = cursor.getColumnIndex(KEY_WM_WORD);
                    word.word = cursor.getString(index);
                    index = cursor.getColumnIndex(KEY_WM_MASTER);
                    word.master = cursor.getString(index);
                    // Rows with a null word are skipped. A row is added once for each input entry
                    // it equals after trimming, so duplicate input words add the same row more
                    // than once.
                    if(word.word != null){
                        for(String word1 : wordsArrayList){
                            if(word.word.trim().equals(word1.trim())){
                                wordArrayList.add(word);
                            }
                        }
                    }
                }
                Log.w("MasterDegree", "getMasterDegree: list=" + wordArrayList.toString() + "; arrayList=" + wordsArrayList.toString());
                // Runs only when the cursor has rows; a query that returns nothing produces no
                // broadcast.
                caculateRightRate(wordArrayList, wordsArrayList.size(), knowledge, context);
            }
        } catch (Exception ex) {
            Log.e("exception", ex.toString());
        } finally {
            // Runs on every path, including after a caught exception, so the cursor is released
            // even when matching fails.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    private void caculateRightRate(ArrayList<Word> wordArrayList, int wordSumInsentence, String knowledge, Context context){
        int count = 0;
        if(wordArrayList != null && wordArrayList.size()>0){
            for(Word wordTmp : wordArrayList){
                if("1".equals(wordTmp.master)){
                    count++;
                }
            }
        }
        // The caller guarantees wordSumInsentence is at least 1. Example: 4 mastered matches out
        // of 10 input words gives 0.4.
        float rightRate = count/(float)wordSumInsentence;
        int masterydegree;
        // Maps the rate to a degree: below 0.3 gives 3, from 0.3 up to but not including 1 gives
        // 2, and exactly 1 gives 1. With 4 of 10 the degree is 2, and with 10 of 10 it is 1.
        if(rightRate < 0.3){
            masterydegree = 3;
        }else if(rightRate >= 0.3 && rightRate < 1){
            masterydegree = 2;
        }else if(rightRate == 1){
            masterydegree = 1;
        }else{
            // Reached when the rate exceeds 1. This happens when duplicate matches make count
            // larger than the input size, and such a case is treated as the lowest degree.
            masterydegree = 3;
        }
        Log.w("MasterDegree", " count=" + count + "; size=" + wordSumInsentence + "; masterydegree=" + masterydegree + "; catelogId=" + knowledge);
        // The knowledge ID is sent with "_1" appended, together with a fixed subject string and
        // isDemo set to false.
        Intent intent = new Intent("com.dortevio.knowledge.sync_middle");
        intent.putExtra("masterydegree", masterydegree);
        intent.putExtra("knowledgeid", knowledge + "_1");
        intent.putExtra("subject", "英语");
        intent.putExtra("isDemo", false);
        context.sendBroadcast(intent);
    }

}
