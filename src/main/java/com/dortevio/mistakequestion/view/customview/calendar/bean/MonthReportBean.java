/*
 * Plain holder pairing a month string with the list of day entries for it. The list is stored and
 * returned as given and may be null.
 */
package com.dortevio.mistakequestion.view.customview.calendar.bean;

import java.util.List;

/**
 * 一个月（date 为月份）中有报告的日子。
 */
public class MonthReportBean {
    private String date;
    private List<DayReportBean> data;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<DayReportBean> getData() {
        return data;
    }

    public void setData(List<DayReportBean> data) {
        this.data = data;
    }
}
