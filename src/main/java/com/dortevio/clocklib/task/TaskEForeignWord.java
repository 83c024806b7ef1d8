/*
 * Records a word-learning lesson by storing its name and classification in dataJson. If either put
 * throws, isParamOk is cleared and onPreSend returns false.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * E-外教带你学单词
 */
public class TaskEForeignWord extends BaseTask {

    private boolean isParamOk = true;

    public TaskEForeignWord(String name, String classification) {
        try {
            dataJson.put("name", name);  // 天气类
            dataJson.put("classification", classification);   // 单词或句型
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }

    @Override
    protected String onTaskId() {
        return "E外教带你学单词";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
