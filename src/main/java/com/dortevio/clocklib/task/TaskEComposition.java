/*
 * Records an English composition lesson by storing its three names in dataJson. onPreSend returns
 * the isParamOk flag.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * E-英语作文
 */
public class TaskEComposition extends BaseTask {

    private boolean isParamOk = true;

    /**
     *
     * @param catalogName       二级目录
     * @param subCatalogName    三级目录
     * @param courseName        课时名
     */
    public TaskEComposition(String catalogName, String subCatalogName, String courseName) {
        try {
            dataJson.put("catalogName", catalogName);
            // The keys differ from the parameter names: subCatalogName is sent as "catalogName2"
            // and courseName as "videoKey".
            dataJson.put("catalogName2", subCatalogName);
            dataJson.put("videoKey", courseName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "E英语作文";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
