/*
 * Wraps one month's TeacherCommissionData together with a totalFee value.
 */
package com.dortevio.math.model;

import java.io.Serializable;

public class TeacherCommissionModel implements Serializable {

    private TeacherCommissionData teacherMonthCommission;
    /**
     * A String while the month and day amounts are floats, so combining them needs a parse;
     * nothing here derives it from the month data.
     */
    private String totalFee;

    public TeacherCommissionData getTeacherMonthCommission() {
        return teacherMonthCommission;
    }

    public void setTeacherMonthCommission(TeacherCommissionData teacherMonthCommission) {
        this.teacherMonthCommission = teacherMonthCommission;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
