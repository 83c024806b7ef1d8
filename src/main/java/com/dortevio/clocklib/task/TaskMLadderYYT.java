/*
 * Stores grade, course name, level and correct rate under a fixed id, and onPreSend returns
 * whether those JSON writes completed.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

//M阶梯应用题

public class TaskMLadderYYT extends BaseTask {
    /**
     * Cleared only by a JSONException, since no argument is validated.
     */
    private boolean isParamOk = true;

    public TaskMLadderYYT(String grade, String courseName, String level, int corrRate) {
        super();
        try {
            dataJson.put("grade", grade);
            dataJson.put("courseName", courseName);
            dataJson.put("level", level);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }


    @Override
    protected String onTaskId()
    {
        return "M阶梯应用题";
    }


    @Override
    protected boolean onPreSend(Bundle cache)
    {
        return isParamOk;
    }
}
