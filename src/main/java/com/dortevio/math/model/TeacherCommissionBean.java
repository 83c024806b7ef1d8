/*
 * Holds five strings that describe one lesson a teacher is paid for: the start time, course, a
 * nickname, the amount and a time category.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * One paid lesson of a teacher on a day.
 */
public class TeacherCommissionBean implements Serializable {
    /**
     * The start time is kept as text, so it is not parsed or sorted here.
     */
    private String beginTime;
    private String courseName;
    private String nickName;
    /**
     * The amount is a string, not a number. Totals need parsing, and a malformed value fails only
     * at that step.
     */
    private String teacherCommission;
    /**
     * A classification string kept as received, with no checks.
     */
    private String timeClassify;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTeacherCommission() {
        return teacherCommission;
    }

    public void setTeacherCommission(String teacherCommission) {
        this.teacherCommission = teacherCommission;
    }

    public String getTimeClassify() {
        return timeClassify;
    }

    public void setTimeClassify(String timeClassify) {
        this.timeClassify = timeClassify;
    }
}
