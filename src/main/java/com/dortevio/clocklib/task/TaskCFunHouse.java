/*
 * Fun-house task fixed to subject 1.
 */
package com.dortevio.clocklib.task;

/**
 * 语文乐园学习, class:TaskCFunHouse
 */
public class TaskCFunHouse extends TaskFunHouse {

    public TaskCFunHouse(String versionName, String gamePackageId, int star) {
        super(versionName, gamePackageId, star);

        setSubject(1);
    }

    @Override
    public BaseTask setSubject(int subject) {
        return super.setSubject(1); // 只能是语文
    }
}
