/*
 * Task base that records a book name, a combined catalog and unit label and a correct rate in
 * dataJson, plus an optional list of question results. The names go to the BaseTaskSyncBook
 * constructor first, and this class then writes its own data.
 */
package com.dortevio.clocklib.task;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseTaskBookCataCorr extends BaseTaskSyncBook {

    public BaseTaskBookCataCorr(String bookName, String catalogName, String unitName, int corrRate) {
        super(bookName, catalogName, unitName);
        // Example: catalog "Unit 1 " with unit "Lesson 2" gives "Unit 1 Lesson 2". A null catalog
        // with unit "Lesson 2" gives "Lesson 2". An empty unit keeps the catalog untrimmed.
        catalogName = catalogName == null ? "" : catalogName;
        if (!TextUtils.isEmpty(catalogName) && !TextUtils.isEmpty(unitName)) {
            catalogName = catalogName.trim() + " ";
        }
        if (!TextUtils.isEmpty(unitName)) {
            catalogName += unitName;
        }
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", catalogName);
            // Always written here, so getCorrRate returns this value rather than CORR_RATE_NONE.
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null removes "questions"; otherwise the key is replaced by an array built from each
     * toJson(). The cast to T is unchecked, so a T that does not match the real subclass fails at
     * the caller's assignment.
     */
    public <T extends BaseTaskBookCataCorr> T setQuestions(List<QuestionResultOfTask> questionResultOfTaskList) {
        if (questionResultOfTaskList == null) {
            dataJson.remove("questions");
        } else {
            JSONArray jArr = new JSONArray();
            for (QuestionResultOfTask questionResultOfTask : questionResultOfTaskList) {
                jArr.put(questionResultOfTask.toJson());
            }
            try {
                dataJson.put("questions", jArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return (T) this;
    }
}
