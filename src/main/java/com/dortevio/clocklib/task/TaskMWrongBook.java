/*
 * Pins TaskWrongBook to subject 2: setSubject and setEduGrade ignore their argument and always
 * pass 2 to the parent.
 */
package com.dortevio.clocklib.task;

/**
 * M错题本
 */
public class TaskMWrongBook extends TaskWrongBook {

    public TaskMWrongBook(int corrCount, int totalCount) {
        super(corrCount, totalCount);
        setSubject(2);
    }

    @Override
    public BaseTask setEduGrade(int eduGrade) {
        return super.setEduGrade(2);
    }

    @Override
    public BaseTask setSubject(int subject) {
        return super.setSubject(2);
    }

}
