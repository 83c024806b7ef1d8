/*
 * Records a task with a fixed id whose payload holds a course name, a catalog name and a correct
 * rate. The constructor validates both names before writing anything, and onPreSend later returns
 * whether that validation and the JSON writes succeeded.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * E自然拼读
 */
public class TaskENaturalSpell extends BaseTask {

    /**
     * Cleared when a name check fails or a JSON write throws, and read only by onPreSend.
     */
    private boolean isParamOk = true;

    /**
     * @param courseName 系列名
     * @param catalogName 关卡名
     * @param corrRate 正确率
     */
    public TaskENaturalSpell(String courseName, String catalogName, int corrRate) {
        super();

        // Short-circuits, so a failing course name skips the catalog check; either failure returns
        // before anything is written to dataJson.
        if(!checkCourseName(courseName) || !checkCatalogName(catalogName))
        {
            isParamOk = false;
            return;
        }

        try {
            dataJson.put("courseName", courseName);
            dataJson.put("catalogName", catalogName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }

    @Override
    protected String onTaskId()
    {
        return "E自然拼读";
    }


    @Override
    protected boolean onPreSend(Bundle cache)
    {
        return isParamOk;
    }
}
