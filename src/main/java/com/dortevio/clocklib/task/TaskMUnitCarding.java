/*
 * Reports an M unit review session by passing the ids to the parent and recording learnDuration
 * through setLearnDuration, with no JSON fields added.
 */
package com.dortevio.clocklib.task;

/**
 *
 * M单元梳理
 *
 */
public class TaskMUnitCarding extends BaseTaskSyncBook {

    public TaskMUnitCarding(String bookId, String catalogId,String unitId,int learnDuration) {
        super(bookId, catalogId,unitId);

        setLearnDuration(learnDuration);
    }

    @Override
    protected String onTaskId() {
        return "M单元梳理";
    }
    
}
