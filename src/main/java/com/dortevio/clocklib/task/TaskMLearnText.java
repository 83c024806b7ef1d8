package com.dortevio.clocklib.task;

// 课本讲解

public class TaskMLearnText extends BaseTaskSyncBook {

    /**
     * @param bookId 书库id
     * @param catalogId 目录id
     * @param unitId 单元id
     * @param duration 学习时长
     */
    public TaskMLearnText(String bookId, String catalogId, String unitId, int duration) {
        super(bookId, catalogId, unitId);

        // Duration goes through setLearnDuration, not a dataJson field.
        setLearnDuration(duration);
    }


    @Override
    protected String onTaskId() {
        return "M课本讲解";
    }
}
