/*
 * Records a listening exercise: the title, question count and correct rate go into dataJson. A
 * failed put clears isParamOk, so onPreSend returns false.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * E-外教来啦（听力）
 */
public class TaskEForeignListen extends BaseTask {

    private boolean isParamOk = true;

    /**
     * @param name 听力的标题
     * @param questionCount 本次听力做了多少道题
     * @param corrRate 本次听力的准确度
     */
    public TaskEForeignListen(String name, int questionCount, int corrRate) {
        try {
            dataJson.put("name", name);
            dataJson.put("questionCount", questionCount);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }

    @Override
    protected String onTaskId() {
        return "E林晓雨带你练听力";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
