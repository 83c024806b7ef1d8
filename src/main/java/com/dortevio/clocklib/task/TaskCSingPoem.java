/*
 * Builds a poem-singing task. Only the poem name is validated; then the poem id, name, author and
 * xueduanid go into dataJson. A failed name check writes none of these fields and makes onPreSend
 * return false.
 */
package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 *  C日常练习-婷婷唱古诗
 */
public class TaskCSingPoem extends BaseTask {

    private boolean isParamOk = true;

    public TaskCSingPoem(String poemId, String name, String author, boolean isNew, int xueduanid) {
        // The author is stored without any check, and an empty author does not block the task.
        if (!checkName(name, "诗名为空")) {
            isParamOk = false;
            return;
        }
        try {
            dataJson.put("poemId", poemId);
            dataJson.put("name", name);
            dataJson.put("author", author);
            dataJson.put("xueduanid", xueduanid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        return "C婷婷唱古诗";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }
}
