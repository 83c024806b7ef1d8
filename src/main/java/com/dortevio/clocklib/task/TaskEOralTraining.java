/*
 * Records a task with a fixed id carrying a video name and a correct rate. It flags itself invalid
 * when the name check fails or a JSON write throws, and onPreSend reports that flag.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * E口语训练
 */
public class TaskEOralTraining extends BaseTask {
    private boolean isParamOk = true;

    public TaskEOralTraining(String videoName, int corrRate) {
        super();
        // On failure, nothing at all is written to dataJson.
        if(!checkVideoName(videoName))
        {
            isParamOk = false;
            return;
        }
        try {
            dataJson.put("videoName", videoName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }

    @Override
    protected String onTaskId()
    {
        return "E口语训练";
    }


    @Override
    protected boolean onPreSend(Bundle cache)
    {
        return isParamOk;
    }
}
