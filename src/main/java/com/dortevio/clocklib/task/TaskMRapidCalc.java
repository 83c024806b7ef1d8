/*
 * Records one M速算 level attempt. The constructor validates the grade and level name with
 * checkName, then writes the grade, name and all six score figures into dataJson. A failed check
 * or a JSONException clears isParamOk, and onPreSend returns that flag.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * M速算
 * 大数口算
 */
public class TaskMRapidCalc extends BaseTask {

    /**
     * Starts true and is cleared only in the constructor, by a failed grade check, a failed name
     * check or a JSONException.
     */
    private boolean isParamOk = true;

    /**
     * M速算闯关训练
     * grade 年级
     * name 关卡名称
     * corrRate 正确率
     * starCount 星级数
     * questionCount 题目数量
     * corrCount 正确数量
     * straightCorrCount 连续正确题数
     * timeUse 用时
     */
    public TaskMRapidCalc(String grade, String name, int corrRate, int starCount,
                          int questionCount , int corrCount , int  straightCorrCount, int timeUse) {
        // Grade is checked first, and the name check runs only if it passes. Either failure skips
        // every put.
        if (checkName(grade, "年级为空") ) {
            if (checkName(name, "关卡名为空")) {
                try {
                    dataJson.put("grade", grade);
                    dataJson.put("name", name);
                    dataJson.put("corrRate", corrRate);
                    dataJson.put("starCount", starCount);
                    dataJson.put("questionCount", questionCount);
                    dataJson.put("corrCount", corrCount );
                    dataJson.put("straightCorrCount", straightCorrCount );
                    dataJson.put("timeUse", timeUse );
                } catch (JSONException e) {
                    e.printStackTrace();
                    isParamOk = false;
                }
            } else {
                isParamOk = false;
            }
        } else {
            isParamOk = false;
        }
    }

    @Override
    protected String onTaskId() {
        return "M速算魔方";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
    
}
