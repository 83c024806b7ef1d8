/*
 * Records a listening-speaking session. The book and catalog names go to BaseTaskBookCata and into
 * dataJson along with the learning duration, and a failed put clears the inherited isParamOk flag.
 */
package com.dortevio.clocklib.task;

import org.json.JSONException;

/**
 * E-听说
 */
public class TaskEListenSpeak extends BaseTaskBookCata {

    public TaskEListenSpeak(String bookName, String catalogName, int learnDuration) {
        super(bookName, catalogName);
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", catalogName);
            dataJson.put("learnDuration", learnDuration);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }

    @Override
    protected String onTaskId() {
        return "E听说";
    }

}
