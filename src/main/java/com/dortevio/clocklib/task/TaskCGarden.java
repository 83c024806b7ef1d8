/*
 * Garden study task that records a learning duration; sending follows the inherited preSend flag.
 */
package com.dortevio.clocklib.task;

/**
 * 课堂学习-园地, class:TaskCGarden
 */
public class TaskCGarden extends BaseTaskSyncBook {
    public TaskCGarden(String bookName, String bookCatalog, String extra, int duration) {
        super(bookName, bookCatalog, extra);
        setLearnDuration(duration);
    }

    @Override
    protected String onTaskId() {
        return "C课堂学习-园地";
    }
}
