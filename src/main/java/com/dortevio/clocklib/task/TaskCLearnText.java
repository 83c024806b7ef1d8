/*
 * Text-explanation task that records a learning duration; sending follows the inherited preSend
 * flag.
 */
package com.dortevio.clocklib.task;

/**
 * 课文讲解, class:TaskCLearnText
 */
public class TaskCLearnText extends BaseTaskSyncBook {

    public TaskCLearnText(String bookName, String bookCatalog, String extra, int duration) {
        super(bookName, bookCatalog, extra);
        setLearnDuration(duration);
    }

    @Override
    protected String onTaskId() {
        return "C课文讲解";
    }
}
