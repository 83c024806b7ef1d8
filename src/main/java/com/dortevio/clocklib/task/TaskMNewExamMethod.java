/*
 * Stores book, course and node names plus a correct rate and fixes the education grade. It always
 * returns the same "m"-prefixed id, and its pre-send check always passes.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

// 数学，新考法

public class TaskMNewExamMethod extends BaseTask {

    /**
     * @param corrRate 正确率
     */
    public TaskMNewExamMethod(String bookName, String courseName, String nodeName, int corrRate) {
        super();

        // Set before the JSON writes, so the grade is in place even if a later put throws.
        setEduGrade(3);

        try {
            dataJson.put("bookName", bookName);
            dataJson.put("courseName", courseName);
            dataJson.put("nodeName", nodeName);
            dataJson.put("corrRate", corrRate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "mM新考法";
    }

    @Override
    protected boolean onPreSend(Bundle cache) {
        return true;
    }
}
