/*
 * Builds a pinyin-learning task record whose JSON payload reports a correct rate fixed at 100,
 * along with the given pinyin and classification. The constructor fills dataJson, and onPreSend
 * returns the isParamOk flag.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * C学拼音
 */
public class TaskCPinyin extends BaseTask {

    private boolean isParamOk = true;

    /**
     * 正确率固定为100
     */
    public TaskCPinyin(String pinyin, String classification) {
        try {
            dataJson.put("corrRate", 100);
            dataJson.put("pinyin", pinyin);
            dataJson.put("classification", classification);
        } catch (JSONException e) {
            // A failed put marks the task invalid, so onPreSend returns false.
            e.printStackTrace();
            isParamOk = false;
        }
    }

    @Override
    protected String onTaskId() {
        return "C学拼音";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
