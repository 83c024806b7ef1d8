/*
 * Builds a reading-breakthrough task whose payload holds the catalog name, paper name and correct
 * rate as given, with no validation. onPreSend returns true whatever the constructor did.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * C日常练习-阅读突破
 */
public class TaskCReadingBreak extends BaseTask {

    /**
     * 阅读突破
     */
    public TaskCReadingBreak(String catalogName, String paperName, int corrRate) {
        try {
            dataJson.put("catalogName", catalogName);
            dataJson.put("paperName", paperName);
            dataJson.put("corrRate", corrRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 阅读突破
     */
    @Override
    protected String onTaskId() {
        return "C阅读突破";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return true;
    }
}
