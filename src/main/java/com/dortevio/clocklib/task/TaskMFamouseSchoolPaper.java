/*
 * Records a paper name and correct rate under a fixed id, and onPreSend reports whether the name
 * check and the JSON writes succeeded.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

//数学，名校试卷的答题表现
public class TaskMFamouseSchoolPaper extends BaseTask {
    private boolean isParamOk = true;

    public TaskMFamouseSchoolPaper(String paperName, int corrRate)
    {
        super();
        // checkName receives the message to use on failure; a failing name returns before anything
        // is written.
        if (!checkName(paperName, "试卷名为空")) {
            isParamOk = false;
            return;
        }

        try {
            dataJson.put("paperName", paperName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }


    @Override
    protected String onTaskId()
    {
        return "M名校试卷";
    }


    @Override
    protected boolean onPreSend(Bundle cache)
    {
        return isParamOk;
    }
}
