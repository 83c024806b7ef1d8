/*
 * Reading task built directly on BaseTask. The constructor stores question and score figures plus
 * article details in dataJson, the task id is fixed, and sending is always allowed.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * 五三阅读, class:TaskC53Reading
 */
public class TaskC53Reading extends BaseTask {

    public TaskC53Reading(int questionId, int corrRate, int questionCount, int corrCount, int allCount, int userCount, String articleStyle, String title, String from) {
        try {
            // Several keys differ from the parameter names: allCount goes to fullScore, userCount
            // to userScore, articleStyle to textStyle and from to source.
            dataJson.put("questionId", questionId);
            dataJson.put("corrRate", corrRate);
            dataJson.put("questionCount", questionCount);
            dataJson.put("corrCount", corrCount);
            dataJson.put("fullScore", allCount);
            dataJson.put("userScore", userCount);
            dataJson.put("textStyle", articleStyle);
            dataJson.put("title", title);
            dataJson.put("source", from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "mC五三阅读";
    }

    @Override
    protected boolean onPreSend(Bundle presendData) {
        return true;
    }
}
