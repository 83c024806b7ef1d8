package com.dortevio.clocklib.task;

// E预习单词

public class TaskEPreviewWord extends BaseTaskSyncBook {

    /**
     * @param bookId 书库id
     * @param catalogId 目录id
     * @param duration 学习时长
     */
    public TaskEPreviewWord(String bookId, String catalogId, int duration) {
        // This task has no unit id, so null is passed for it.
        super(bookId, catalogId, null);
        setLearnDuration(duration);
    }


    @Override
    protected String onTaskId() {
        return "E预习单词";
    }
}
