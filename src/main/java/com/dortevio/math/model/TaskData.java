/*
 * A flat holder for one approval step of a workflow, with fields for the step, the instance it
 * belongs to, the people involved and the lesson request it concerns. The same class serves both a
 * list row and a row of the detail reply, where several steps of one instance arrive together. All
 * fields except status are strings, kept as received. No field is checked or converted, so times
 * and types must be parsed by whoever reads them.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * One work-flow task (approval step): processType is a workflow_process_type dict value; status 0 pending, 1 approved, 2 rejected. The detail reply is the list of steps of one instance.
 */
public class TaskData implements Serializable {
    /**
     * taskId identifies this step, and instanceId identifies the workflow run it belongs to. Steps
     * from the same run share an instanceId.
     */
    private String taskId;
    private String instanceId;
    private String taskName;
    /**
     * Compare it against a DictData dictValue, not a dictLabel.
     */
    private String processType;
    /**
     * A free-text title of the process, kept separate from the dictionary code in processType.
     */
    private String processTitle;
    /**
     * startUserName is who started the run, and assigneeName is who must act on this step.
     */
    private String startUserName;
    private String assigneeName;
    /**
     * An int, so it reads 0, meaning pending, when absent. instanceStatus, by contrast, is a
     * string, so the two are compared differently.
     */
    private int status;
    /**
     * The state of the whole run, which can differ from this step's status.
     */
    private String instanceStatus;
    /**
     * The note left when the step was handled; null until set.
     */
    private String comment;
    /**
     * createTime and operateTime are text. The second one marks when the step was acted on.
     */
    private String createTime;
    private String operateTime;
    /**
     * The student and teacher names and the course language type describe the lesson that the
     * request concerns.
     */
    private String studentName;
    private String teacherName;
    private String courseLanguageType;
    /**
     * All three times are strings and are not parsed or ordered here.
     */
    private String subscribeTime;
    private String startTime;
    private String endTime;
    /**
     * A free-text remark from the request, separate from comment.
     */
    private String remark;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getProcessTitle() {
        return processTitle;
    }

    public void setProcessTitle(String processTitle) {
        this.processTitle = processTitle;
    }

    public String getStartUserName() {
        return startUserName;
    }

    public void setStartUserName(String startUserName) {
        this.startUserName = startUserName;
    }

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInstanceStatus() {
        return instanceStatus;
    }

    public void setInstanceStatus(String instanceStatus) {
        this.instanceStatus = instanceStatus;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseLanguageType() {
        return courseLanguageType;
    }

    public void setCourseLanguageType(String courseLanguageType) {
        this.courseLanguageType = courseLanguageType;
    }

    public String getSubscribeTime() {
        return subscribeTime;
    }

    public void setSubscribeTime(String subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
