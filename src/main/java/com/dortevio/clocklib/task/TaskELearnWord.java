/*
 * Records a synced word-learning session. The ids go to BaseTaskSyncBook, and each word/grade pair
 * becomes an object in the "wordGrades" array. The finish count is set last, through the base
 * setter.
 */
package com.dortevio.clocklib.task;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-学单词
 */
public class TaskELearnWord extends BaseTaskSyncBook {

    /**
     * @param wordGrades 单词及其等级
     * @param finishCount 完成数
     */
    public TaskELearnWord(String bookId, String catalogId, String unitId, int finishCount, List<Pair<String, String>> wordGrades) {
        super(bookId, catalogId, unitId);
        // A null list is treated as empty, so the payload still gets an empty "wordGrades" array.
        if (wordGrades == null) {
            wordGrades = new ArrayList<>();
        }
        try {
            JSONArray wordGradesArr = new JSONArray();
            // Example: a single pair ("apple", "A") yields [{"word":"apple","grade":"A"}]. Pairs
            // keep their list order.
            for (Pair<String, String> wordGrade : wordGrades) {
                JSONObject wordJson = new JSONObject();
                wordJson.put("word", wordGrade.first);
                wordJson.put("grade", wordGrade.second);
                wordGradesArr.put(wordJson);
            }
            dataJson.put("wordGrades", wordGradesArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setFinishCount(finishCount);
    }

    @Override
    protected String onTaskId() {
        return "E学单词";
    }
}
