package com.dortevio.clocklib.task;

import org.json.JSONException;

/**
 * E预复习重难点
 */
public class TaskEPreReDifficulty extends BaseTaskSyncBook {
    /**
     * @param bookId 书库id
     * @param catalogId 目录id
     * @param unitId 单元id
     * @param isVideo 是否为视频
     * @param learnDuration 学习时长
     */
    public TaskEPreReDifficulty(String bookId, String catalogId, String unitId, boolean isVideo, int learnDuration) {
        super(bookId, catalogId, unitId);

        try {
            // isVideo is the only extra field. setLearnDuration still runs if this put fails.
            dataJson.put("isVideo", isVideo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setLearnDuration(learnDuration);
    }


    @Override
    protected String onTaskId() {
        return "E预复习重难点";
    }
}
