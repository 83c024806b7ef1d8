/*
 * Records a listening exercise under a book and catalog. Both names go to BaseTaskBookCata and
 * into dataJson, together with the correct rate. This class has no onPreSend override.
 */
package com.dortevio.clocklib.task;

import org.json.JSONException;

/**
 * E-听力
 */
public class TaskEListen extends BaseTaskBookCata {

    /** 参数是否有效 */
    private boolean isParamOk = true;

    public TaskEListen(String bookName, String catalogName, int corrRate) {
        super(bookName, catalogName);
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", catalogName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }

    @Override
    protected String onTaskId() {
        return "E听力";
    }

}
