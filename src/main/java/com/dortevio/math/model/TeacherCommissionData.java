/*
 * Holds one month of teacher commission: a month label, a float month fee and a list of
 * DayCommissionBean, each of which holds per-teacher entries for one day.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

public class TeacherCommissionData implements Serializable {

    private String month;
    /**
     * Stored on its own; nothing here sums the day amounts to produce or check it.
     */
    private float teacherMonthFee;
    private List<DayCommissionBean> dayCommissions;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public float getTeacherMonthFee() {
        return teacherMonthFee;
    }

    public void setTeacherMonthFee(float teacherMonthFee) {
        this.teacherMonthFee = teacherMonthFee;
    }

    public List<DayCommissionBean> getDayCommissions() {
        return dayCommissions;
    }

    public void setDayCommissions(List<DayCommissionBean> dayCommissions) {
        this.dayCommissions = dayCommissions;
    }
}
