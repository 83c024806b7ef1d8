/*
 * Adds node, question-count, video and correct-rate fields to the BaseTaskSyncBook payload,
 * calling setPreSend(true) right after the superclass constructor; the id is fixed.
 */
package com.dortevio.clocklib.task;

import org.json.JSONException;

//M拓展提升

public class TaskMExpand extends BaseTaskSyncBook {
    public TaskMExpand(String bookId,
                       String catalogId,
                       String unitId,
                       String nodeName,
                       int questionCount,
                       int corrRate,
                       String videoKey,
                       boolean isVideo)
    {
        super(bookId, catalogId, unitId);
        setPreSend(true);
        try {
            dataJson.put("nodeName", nodeName);
            dataJson.put("questionCount", questionCount);
            // 视频按满分正确率记录
            dataJson.put("corrRate", isVideo ? 100 : corrRate);
            dataJson.put("videoKey", videoKey);
            dataJson.put("isVideo", isVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String onTaskId()
    {
        return "M拓展提升";
    }
}
