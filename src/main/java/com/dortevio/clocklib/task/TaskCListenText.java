/*
 * Listen-to-text task that records a learning duration; sending follows the inherited preSend
 * flag.
 */
package com.dortevio.clocklib.task;

/**
 * 听课文, class:TaskCListenText
 */
public class TaskCListenText extends BaseTaskSyncBook {

    public TaskCListenText(String bookName, String bookCatalog, String extra, int duration) {
        super(bookName, bookCatalog, extra);
        setLearnDuration(duration);
    }

    @Override
    protected String onTaskId() {
        return "C听课文";
    }
}
