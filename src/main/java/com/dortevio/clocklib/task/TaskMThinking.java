package com.dortevio.clocklib.task;

import android.os.Bundle;

import org.json.JSONException;

/**
 * M数学思维
 */
public class TaskMThinking extends BaseTaskSyncBook {

    /**
     * Set to false only when a put throws. onPreSend returns it.
     */
    private boolean isParamOk = true;

    /**
     * M数学思维
     * @param name 名称
     * @param subModuleName 课程名称
     * @param questionCount 题目总数
     * @param corrRate 正确率
     * @param videoKey 视频key
     * @param isVideo 是否看了视频
     */
    public TaskMThinking(String bookName, String catalogName, String unitName,
                         String name,
                         String subModuleName,
                         int questionCount, int corrRate,
                         String videoKey, boolean isVideo) {
        super(bookName, catalogName,unitName);
        try {
            dataJson.put("name", name);
            dataJson.put("subModuleName", subModuleName);
            dataJson.put("questionCount", questionCount);
            // Watching the video counts as full marks. With isVideo true, a corrRate of 60 is
            // stored as 100.
            dataJson.put("corrRate", isVideo ? 100 : corrRate);
            dataJson.put("videoKey", videoKey);
            dataJson.put("isVideo", isVideo);
        } catch (JSONException e) {
            e.printStackTrace();
            isParamOk = false;
        }
    }

    /**
     * M数学思维
     * @param name 名称
     * @param subModuleName 课程名称
     * @param questionCount 题目总数
     * @param corrRate 正确率
     * @param videoKey 视频key
     * @param isVideo 是否看了视频
     */
    public TaskMThinking(String name,
                         String subModuleName,
                         int questionCount, int corrRate,
                         String videoKey, boolean isVideo) {
        // Fills in empty book, catalog and unit names for callers that have no synced book.
        this("","","", name, subModuleName, questionCount, corrRate, videoKey, isVideo);
    }

    @Override
    protected String onTaskId() {
        // The middle-school flag picks the id prefix: "mM" or "M".
        return isMiddleSchool() ? "mM数学思维" : "M数学思维";
    }

    @Override
    protected boolean onPreSend(Bundle bundle) {
        return isParamOk;
    }

}
