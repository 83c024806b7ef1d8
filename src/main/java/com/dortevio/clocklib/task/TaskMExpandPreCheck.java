/*
 * Adds nothing to the BaseTaskSyncBook payload beyond the three ids and only supplies a fixed task
 * id.
 */
package com.dortevio.clocklib.task;

//M拓展提升-前测

public class TaskMExpandPreCheck extends BaseTaskSyncBook {

    public TaskMExpandPreCheck(String bookId, String catalogId, String unitId) {
        super(bookId, catalogId, unitId);
    }


    @Override
    protected String onTaskId() {
        return "M拓展提升-前测";
    }
}
