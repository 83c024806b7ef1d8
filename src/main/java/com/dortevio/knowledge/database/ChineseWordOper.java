/*
 * Reads a user's word-mastery records for a book from the word-master content provider and turns
 * each row into a ChineseWordBean holding the word and its master value. One overload selects rows
 * by unit and segment text, the other by an explicit list of words. Both restrict rows to the book
 * id and the current user id, order them newest first by currentTime, return null for rejected
 * input, and return an empty list when the cursor is null or has no rows.
 */
package com.dortevio.knowledge.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.knowledge.mvvm.bean.ChineseWordBean;
import com.dortevio.usercenter.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChineseWordOper {
    private static final String TAG = "ChineseWordOper";

    /**
     * The application context is stored, so this helper does not keep the passed-in component
     * alive.
     */
    private Context context;
    private UserInfo userInfo;
    /**
     * Read once at construction; a user change in KnowledgeConfig afterwards is not seen by an
     * existing instance.
     */
    private final String userId;

    public ChineseWordOper(Context context) {
        this.context = context.getApplicationContext();
        userInfo = new UserInfo(context);
        userId = KnowledgeConfig.getInstance().getUserId();
    }

    /**
     * Returns null when unit_name or segment is empty; bookId is passed through unchecked.
     */
    public List<ChineseWordBean> getWordMaster(String bookId, String unit_name, String segment) {
        Log.i(TAG, "getWordMaster, bookId = " + bookId + ", unitName = " + unit_name + ", lesson = " + segment + ", " + userId);
        if (TextUtils.isEmpty(unit_name) || TextUtils.isEmpty(segment)) {
            return null;
        }
        List<ChineseWordBean> wordMasterInfos = new ArrayList<ChineseWordBean>();
        ContentResolver cr = context.getContentResolver();
        // 查询条件
        String select = "fileid = ?"
                + " and unite like ?"
                + " and segment like ?"
                + " and userid = ? ";
        // Wrapping in % makes both filters substring matches, so unit_name "3" matches a unit
        // named "Unit 3" and also "Unit 13".
        String[] selectOption = new String[] { bookId, "%" + unit_name + "%", "%" + segment + "%", userId };

        // 查询的列
        String[] columns = new String[] { "word", "master"};

        // Sorting on currentTime descending puts the most recently stored rows first in the
        // returned list.
        Cursor cursor = cr.query(InterfaceWordMaster.CONTENT_URI_WORDMASTER, columns, select, selectOption, "currentTime desc");
        if(cursor != null){
            Log.i(TAG, "getWordMaster, cursor.getCount() = " + cursor.getCount());
            int wordIndex = cursor.getColumnIndex("word");
            int masterIndex = cursor.getColumnIndex("master");

            while(cursor.moveToNext()){
                String word = cursor.getString(wordIndex);
                String master = cursor.getString(masterIndex);
                Log.i(TAG, "getWordMaster, word = " + word + ", master = " + master);

                ChineseWordBean wordMasterInfo = new ChineseWordBean(word, master);
                wordMasterInfos.add(wordMasterInfo);
            }
            cursor.close();
        }

        return wordMasterInfos;
    }

    /**
     * Returns null for an empty book id or a null or empty word list, before any query is built.
     */
    public List<ChineseWordBean> getWordMaster(String bookId, List<String> wordsList) {
        if (TextUtils.isEmpty(bookId) || wordsList == null || wordsList.isEmpty()) {
            return null;
        }

        String[] words = wordsList.toArray(new String[0]);
        String wordsStr = Arrays.toString(words);
        Log.i(TAG, "getWordMaster, bookId = " + bookId + ", userId = " + userId + ", words = " + wordsStr);

        List<ChineseWordBean> wordMasterInfos = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        // one placeholder per word for the "in" clause
        StringBuilder wordBuilder = new StringBuilder("(?");
        for (int i = 1; i < words.length; i++) {
            wordBuilder.append( ", ?");
        }
        wordBuilder.append(")");

        //查询条件
        String select = "fileid = ?"
                + " and word in " +wordBuilder.toString()
                + " and userid = ? ";

        // Arguments must follow placeholder order: for three words the array is [bookId, w1, w2,
        // w3, userId], length 5.
        String[] selectionArgs = new String[words.length + 2];
        selectionArgs[0] = bookId;
        selectionArgs[selectionArgs.length - 1] = userId;
        for (int i = 0; i < words.length; i++) {
            selectionArgs[i + 1] = words[i];
        }
        Log.e(TAG, "getWordMaster by WordArr, select = " + select + ", selectArgc = " + Arrays.toString(selectionArgs));

        // 查询的列
        String[] columns = new String[] { "word",
                "master" };

        Cursor cursor = cr.query(InterfaceWordMaster.CONTENT_URI_WORDMASTER, columns, select, selectionArgs,
                "currentTime desc");
        if (cursor != null) {
            Log.i(TAG, "getWordMaster, cursor.getCount() = " + cursor.getCount());
            int wordIndex = cursor.getColumnIndex("word");
            int masterIndex = cursor.getColumnIndex("master");

            while (cursor.moveToNext()) {
                String word = cursor.getString(wordIndex);
                String master = cursor.getString(masterIndex);
                Log.i(TAG, "getWordMaster, word = " + word + ", master = " + master);

                ChineseWordBean wordMasterInfo = new ChineseWordBean(word, master);
                wordMasterInfos.add(wordMasterInfo);
            }
            cursor.close();
        }

        return wordMasterInfos;
    }
}
