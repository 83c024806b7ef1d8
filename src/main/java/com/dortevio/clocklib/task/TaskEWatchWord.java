/*
 * Turns a list of (word, grade) pairs into a JSON word list and counts the pairs graded a or b as
 * finished. When that count is zero it marks the task unfinished, and onPreSend always returns
 * true.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;
import android.util.Pair;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//E视觉词

public class TaskEWatchWord extends BaseTask {

    // words: 单词, 评级; 评级为 a 或 b 的计入完成个数
    public TaskEWatchWord(String bookId,
                          String catalogId,
                          String unitId,
                          List<Pair<String, String>> words) {
        super();

        try {
            // The id parameters are stored under the bookName, catalogName and unitName keys.
            dataJson.put("bookName", bookId);
            dataJson.put("catalogName", catalogId);
            dataJson.put("unitName", unitId);

            JSONArray jsonWordList = new JSONArray();
            int finishCount = 0;
            // A null words list makes this for-each throw NullPointerException, which the
            // JSONException handler does not catch.
            for(Pair<String, String> wordGrade : words)
            {
                JSONObject jsonWord = new JSONObject();
                jsonWord.put("word", wordGrade.first);
                jsonWord.put("grade", wordGrade.second);

                // The comparison is case-insensitive and a null grade counts as unfinished; for
                // example, grades "a", "C", "B" give finishCount 2.
                if("a".equalsIgnoreCase(wordGrade.second) || "b".equalsIgnoreCase(wordGrade.second))
                {
                    finishCount += 1;
                }

                jsonWordList.put(jsonWord);
            }

            setFinishCount(finishCount);

            // 正确个数为零，标记为未完成
            if (finishCount == 0)
                setFinish(false, "评测单词未达到1个");

            // Attached only after the count is set; a put that throws inside the loop skips both
            // setFinishCount and this line.
            dataJson.put("wordList", jsonWordList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String onTaskId() {
        return "E视觉词";
    }


    @Override
    protected boolean onPreSend(Bundle cache) {
        return true;
    }
}
