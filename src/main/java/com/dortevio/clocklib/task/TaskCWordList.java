/*
 * Records a synced word-list session using only the BaseTaskSyncBook ids and the learning
 * duration. It adds no payload fields of its own.
 */
package com.dortevio.clocklib.task;

/**
 * C字词清单
 */
public class TaskCWordList extends BaseTaskSyncBook {



    /**
     * 同步字词
     */
    public TaskCWordList(String bookId, String catalogId, String unitId, int learnDuration) {
        super(bookId, catalogId, unitId);
        setLearnDuration(learnDuration);
    }

    /**
     * 同步字词
     */
    @Override
    protected String onTaskId() {
        return "C字词清单";
    }
}
