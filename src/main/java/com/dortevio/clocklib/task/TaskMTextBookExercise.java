/*
 * Reports an M textbook exercise: the ids go to the parent constructor, only the correct rate is
 * added, and a JSONException is printed and otherwise ignored.
 */
package com.dortevio.clocklib.task;

import org.json.JSONException;

/**
 * M课本练习
 */
public class TaskMTextBookExercise extends BaseTaskSyncBook {

    /**
     * @param corrRate 正确率
     */
    public TaskMTextBookExercise(String bookId, String catalogId,String unitId,int corrRate) {
        super(bookId, catalogId,unitId);
        try {
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "M课本习题";
    }

}
