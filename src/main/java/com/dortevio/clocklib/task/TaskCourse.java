/*
 * Specializes the video task for courseware. It copies the course id into the bundle under
 * "_courseId" and turns off the task-id check before sending.
 */
package com.dortevio.clocklib.task;

/**
 * 课件
 */
public class TaskCourse extends TaskVideo {

    // 发送前不校验taskId
    @Override
    public boolean isCheckTaskIdBeforeSend() {
        return false;
    }

    private int courseId;
    public TaskCourse(TaskVideoData data) {
        super(data);
        courseId = data.courseId;
        bundle.putInt("_courseId", courseId);
    }

}
