/*
 * Records a phonics word-recitation session. The constructors write the book and catalog names and
 * the word lists into dataJson through toStrArr. They also set the learning duration and set the
 * finish count to the number of words that turned green. onPreSend always returns true.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskENaturalReciteWord extends BaseTask {

    /**
     * Delegates to the five-argument constructor, passing the green list also as allWords and a
     * learning duration of -1. The name argument becomes catalogName.
     */
    public TaskENaturalReciteWord(String bookName, String name,
                                  List<String> justGreenWords) {
        this(bookName, name, justGreenWords, justGreenWords, -1);
    }

    /**
     * 自拼单词
     *
     * @param justGreenWords 本次学习变绿的（答中2遍的）单词
     * @param justRightWords 本次完全学对的单词
     * @param justWrongWords 本次完全学错的单词
     * @param learnDuration 学习时长
     */
    public TaskENaturalReciteWord(String bookName, String catalogName,
                                  List<String> justGreenWords,
                                  List<String> justRightWords,
                                  List<String> justWrongWords,
                                  int learnDuration) {
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", catalogName);
            // Right, wrong and green lists are stored under separate keys. The finish count covers
            // only the green list: for example, 4 green and 2 right words give a finish count of
            // 4.
            dataJson.put("justRightWordArr", toStrArr(justRightWords));
            dataJson.put("justWrongWordArr", toStrArr(justWrongWords));
            dataJson.put("justGreenWords", toStrArr(justGreenWords));

            // Both setters sit inside the try, so a JSONException from an earlier put skips them.
            setLearnDuration(learnDuration);
            setFinishCount(justGreenWords.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自拼单词
     *
     * @param justGreenWords 本次学习变绿的（答中2遍的）单词
     * @param allWords 全部单词（不上报）
     * @param learnDuration 学习时长
     */
    public TaskENaturalReciteWord(String bookName, String catalogName,
                                  List<String> justGreenWords,
                                  List<String> allWords,
                                  int learnDuration) {
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", catalogName);
            toStrArr(allWords);
            JSONArray greenWordArr = toStrArr(justGreenWords);
            dataJson.put("justGreenWords", greenWordArr);

            setLearnDuration(learnDuration);
            setFinishCount(justGreenWords.size());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "E自拼背单词";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return true;
    }

    /**
     * Copies the list into a new JSONArray in order. A null list yields an empty array, so its key
     * is still written.
     */
    private JSONArray toStrArr(List<String> justRightWords) {
        JSONArray arr = new JSONArray();
        if (justRightWords != null) {
            for (int i = 0; i < justRightWords.size(); i++ ) {
                arr.put(justRightWords.get(i));
            }
        }
        return arr;
    }

}
