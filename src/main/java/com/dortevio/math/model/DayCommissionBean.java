/*
 * Groups one day's commission data: a day label, a float amount for the day and a list of
 * per-teacher entries. Serializing an instance also serializes that list and its
 * TeacherCommissionBean elements.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

public class DayCommissionBean implements Serializable {

    private String day;
    /**
     * Float, so it is 0.0f until set and amounts like 0.1 are not held exactly.
     */
    private float teacherDayCommission;
    private List<TeacherCommissionBean> teacherCommissions;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public float getTeacherDayCommission() {
        return teacherDayCommission;
    }

    public void setTeacherDayCommission(float teacherDayCommission) {
        this.teacherDayCommission = teacherDayCommission;
    }

    public List<TeacherCommissionBean> getTeacherCommissions() {
        return teacherCommissions;
    }

    public void setTeacherCommissions(List<TeacherCommissionBean> teacherCommissions) {
        this.teacherCommissions = teacherCommissions;
    }
}
