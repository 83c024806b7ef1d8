/*
 * Plain holder of one date string with a getter and setter, and no validation.
 */
package com.dortevio.mistakequestion.view.customview.calendar.bean;

/**
 * 某一天有报告（日期 yyyy-MM-dd）。
 */
public class DayReportBean {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
