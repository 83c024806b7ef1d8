/*
 * One question's answer result, turned into JSON by toJson for BaseTaskPaper.setQuestions.
 */
package com.dortevio.clocklib.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于任务中每道题的做答结果,用于 BaseTaskPaper的setQuestions方法
 * 
 * @see BaseTaskPaper
 */
public class QuestionResultOfTask {
    /**
     * -1 means no id, and toJson then leaves out the id key, so a real id of -1 cannot be sent.
     */
    private int id = -1;
    private int subResult;

    public QuestionResultOfTask(int subResult) {
        this.subResult = subResult;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public QuestionResultOfTask setId(int id) {
        this.id = id;
        return this;
    }

    public JSONObject toJson() {
        JSONObject question = new JSONObject();
        try {
            question.put("subResult", subResult);
            if (id != -1) {
                question.put("id", id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return question;
    }
}
