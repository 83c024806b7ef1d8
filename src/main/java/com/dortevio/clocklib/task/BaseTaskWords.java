/*
 * Base class for word-list tasks that writes the word list to dataJson in two shapes. The first is
 * objects holding word and isNewGreen under "_words", the second plain strings under "words". Four
 * string arrays follow for just-wrong, correct, wrong and undone words. The finish count is the
 * number of words, and sending follows the BaseTaskSyncBook flag.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;
import android.util.Pair;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 单词类型的任务 */
public abstract class BaseTaskWords extends BaseTaskSyncBook {

    /**
     * Delegates with all four extra lists null, which still yields four empty arrays in dataJson.
     */
    @Deprecated
    public BaseTaskWords(String bookName, String catalogName, List<Pair<String, Boolean>> words) {
        this(bookName, catalogName, words, null, null, null, null);
    }

    public BaseTaskWords(String bookName, String catalogName, List<Pair<String, Boolean>> words, List<String> justWrongWords, List<String> corrWords, List<String> wrongWords, List<String> undoWords) {
        super(bookName, catalogName, "");
        // Both flags are always true, so both word shapes are written.
        boolean isOldProt = true, isNew5Prot = true;
        try {
            if (isOldProt) {
                JSONArray jWords = new JSONArray();
                dataJson.put("bookName", bookName);
                dataJson.put("catalogName", catalogName);
                if (words != null) {
                    for (Pair<String, Boolean> w : words) {
                        JSONObject jWord = new JSONObject();
                        jWord.put("word", w.first);
                        jWord.put("isNewGreen", w.second);
                        jWords.put(jWord);
                    }
                }
                dataJson.put("_words", jWords);
            }
            if (isNew5Prot) {
                JSONArray jWords = new JSONArray();
                if (words != null) {
                    for (Pair<String, Boolean> w : words) {
                        jWords.put(w.first);
                    }
                }
                dataJson.put("words", jWords);
                // The finish count equals the word count; for example, three pairs give 3.
                setFinishCount(jWords.length());
            }
            // Each of the four lists is copied in order, and a null list becomes an empty array
            // rather than a missing key.
            JSONArray justWrongWordsJArr = new JSONArray();
            if (justWrongWords != null) {
                for (String str : justWrongWords) {
                    justWrongWordsJArr.put(str);
                }
            }
            dataJson.put("justWrongWords", justWrongWordsJArr);
            JSONArray corrWordsJArr = new JSONArray();
            if (corrWords != null) {
                for (String str : corrWords) {
                    corrWordsJArr.put(str);
                }
            }
            dataJson.put("corrWords", corrWordsJArr);
            JSONArray wrongWordsJArr = new JSONArray();
            if (wrongWords != null) {
                for (String str : wrongWords) {
                    wrongWordsJArr.put(str);
                }
            }
            dataJson.put("wrongWords", wrongWordsJArr);
            JSONArray undoWordsJArr = new JSONArray();
            if (undoWords != null) {
                for (String str : undoWords) {
                    undoWordsJArr.put(str);
                }
            }
            dataJson.put("undoWords", undoWordsJArr);
            // Null or empty words give a finish count of 0, the same value the length-based count
            // already set.
            if (words == null || words.isEmpty()) {
                setFinishCount(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Private and read only by onPreSend; while it is true, sending follows the preSend flag of
     * BaseTaskSyncBook.
     */
    private boolean isNeedSend = true;

    @Override
    protected boolean onPreSend(Bundle presendData) {
        return !isNeedSend ? false : super.onPreSend(presendData);
    }
}
