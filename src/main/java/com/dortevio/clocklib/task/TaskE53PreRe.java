/*
 * Records a preview/review exercise. The book, catalog and unit ids go to BaseTaskSyncBook, and
 * the paper name and correct rate are added to dataJson, with no checks in this class.
 */
package com.dortevio.clocklib.task;

import org.json.JSONException;

/**
 * E-预复习53
 */
public class TaskE53PreRe extends BaseTaskSyncBook {

    /**
     * 记录试卷名和准确度
     */
    public TaskE53PreRe(String bookId, String catalogId, String unitId, String paperName, int corrRate) {
        super(bookId, catalogId, unitId);
        try {
            dataJson.put("paperName", paperName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected String onTaskId() {
        return "E预复习53";
    }
}
