/*
 * Records a cloze or reading-comprehension exercise. The constructor stores question, paper, score
 * and ability data in dataJson, and setTaskType chooses which of the two task ids onTaskId
 * reports. Without a setTaskType call, the id stays the cloze value.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * E-完形填空 / 阅读理解
 */
public class TaskE53Reading extends BaseTask {

    public static final String TASK_CLOZE_TEST = "mE完形填空";
    public static final String TASK_READING_COMPREHENSIVE = "mE阅读理解";
    private String taskType = TASK_CLOZE_TEST;

    /**
     * @param paperName 此试卷里面包含有多个题或者只有一个题的信息
     */
    public TaskE53Reading(int questionId, String paperName, int corrRate, int questionCount, int corrCount, JSONArray abilities) {
        try {
            dataJson.put("questionId", questionId);
            dataJson.put("paperName", paperName);
            dataJson.put("corrRate", corrRate);
            dataJson.put("questionCount", questionCount);
            dataJson.put("corrCount", corrCount);
            // The abilities array is stored as passed; a null array leaves the key absent, since
            // put with null removes the mapping.
            dataJson.put("abilities", abilities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置任务类型
     * @param taskType 只支持
     *                 {@link TaskE53Reading#TASK_CLOZE_TEST}
     *                 {@link TaskE53Reading#TASK_READING_COMPREHENSIVE}
     * @return this
     */
    public TaskE53Reading setTaskType(String taskType) {
        // Only the two constants are accepted. Any other value, including null, is logged and the
        // previous type is kept, so setTaskType("x") straight after construction still reports
        // TASK_CLOZE_TEST.
        if (TaskE53Reading.TASK_CLOZE_TEST.equals(taskType)) {
            this.taskType = taskType;
        } else if (TaskE53Reading.TASK_READING_COMPREHENSIVE.equals(taskType)) {
            this.taskType = taskType;
        } else {
            Log.e("StudyPlan", "TaskE53Reading task type " + taskType + " not found");
        }
        return this;
    }
    @Override
    protected String onTaskId( ) {
        return taskType;
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return true;
    }
}
