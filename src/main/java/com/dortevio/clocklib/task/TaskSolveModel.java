package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * M解题模型
 */
public class TaskSolveModel extends BaseTask {

    /**
     * M解题模型
     * @param bookName 书名(如果没有值可以直接传“”)
     * @param catalogName 目录名称,如第1课
     * @param isVideo 是否看了视频
     */
    @Deprecated
    public TaskSolveModel(String bookName, String catalogName, boolean isVideo) {
        // Uses an empty module name for older callers.
        this(bookName, catalogName, "", isVideo);
    }

    /**
     * M解题模型
     * @param bookName 书名
     * @param catalogName 目录名称(含编号)
     * @param modelName 模块名称
     * @param isVideo 是否看了视频
     */
    public TaskSolveModel(String bookName, String catalogName, String modelName, boolean isVideo) {
        // Book and catalog names go straight into dataJson, because this class extends BaseTask,
        // not the sync-book base.
        try {
            dataJson.put("bookName", bookName);
            dataJson.put("catalogName", catalogName);
            dataJson.put("modelName", modelName);
            dataJson.put("isVideo", isVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String onTaskId() {
        // Always the middle-school id, whatever the school level.
        return "mM解题模型";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        // Always true, even if a put above failed.
        return true;
    }
}
