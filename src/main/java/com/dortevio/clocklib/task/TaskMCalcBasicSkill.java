/*
 * Copies six integer practice statistics into dataJson under the same names as its parameters,
 * with a fixed id and a pre-send check that always passes.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

//M计算基本功

public class TaskMCalcBasicSkill extends BaseTask {

    /**
     * @param corrRate 正确率
     * @param questionCount 题量
     * @param corrCount 正确个数
     * @param straightCorrCount 连续正确个数
     * @param timeUse 本次用时
     * @param timeUseShortest 最短用时
     */
    public TaskMCalcBasicSkill(int corrRate,
                               int questionCount,
                               int corrCount,
                               int straightCorrCount,
                               int timeUse,
                               int timeUseShortest)
    {
        super();
        // Values are stored as given, with no range or consistency check, so for example a
        // corrCount above questionCount is accepted.
        try {
            dataJson.put("corrRate", corrRate);
            dataJson.put("questionCount", questionCount);
            dataJson.put("corrCount", corrCount);
            dataJson.put("straightCorrCount", straightCorrCount);
            dataJson.put("timeUse", timeUse);
            dataJson.put("timeUseShortest", timeUseShortest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected String onTaskId()
    {
        return "M计算基本功";
    }


    @Override
    protected boolean onPreSend(Bundle cache)
    {
        // Returns true even if a put threw and left only part of the statistics in dataJson.
        return true;
    }
}
