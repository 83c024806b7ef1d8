/*
 * Serializable task item for a study plan, built in full through the constructor. Only checked can
 * change afterwards, through setChecked. taskId, title, detail and join stay as constructed, so a
 * different join value needs a new instance.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;

/**
 * 名称: 学习计划（打卡任务）
 */
public class StudyPlanBean implements Serializable {

    private String taskId;
    private String title;
    private String detail;
    //是否勾选
    private boolean checked;
    //是否已加入计划
    private boolean join;

    public StudyPlanBean(String taskId, String title, String detail, boolean checked, boolean join) {
        this.taskId = taskId;
        this.title = title;
        this.detail = detail;
        this.checked = checked;
        this.join = join;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isJoin() {
        return join;
    }
}
