/*
 * A plain data holder for one lesson: who studies and teaches it, by id and name, plus the course,
 * its timing fields, status and prepare count. Every field has a plain getter and setter with no
 * checks, so values are kept exactly as set or parsed.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * One scheduled lesson: status 0 not started, 1 in class, 2 ended; scheduleTime "yyyy-MM-dd HH:mm:ss".
 */
public class ClassRecord implements Serializable {
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int id;
    /**
     * The ids are ints and default to 0, while the matching names are strings and default to null.
     */
    private int studentId;
    private String studentName;
    private int teacherId;
    private String teacherName;
    private String courseName;
    private String courseLanguageType;
    private String classPeriod;
    private String timeClassify;
    /**
     * Kept as text, not as a date. A value outside the documented pattern is stored unchanged and
     * only fails where it is parsed.
     */
    private String scheduleTime;
    /**
     * Defaults to 0, which reads as not started when no value was set.
     */
    private int status;
    /**
     * A plain int count that defaults to 0 when absent.
     */
    private int prepareCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseLanguageType() {
        return courseLanguageType;
    }

    public void setCourseLanguageType(String courseLanguageType) {
        this.courseLanguageType = courseLanguageType;
    }

    public String getClassPeriod() {
        return classPeriod;
    }

    public void setClassPeriod(String classPeriod) {
        this.classPeriod = classPeriod;
    }

    public String getTimeClassify() {
        return timeClassify;
    }

    public void setTimeClassify(String timeClassify) {
        this.timeClassify = timeClassify;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrepareCount() {
        return prepareCount;
    }

    public void setPrepareCount(int prepareCount) {
        this.prepareCount = prepareCount;
    }
}
