/*
 * Mutable holder for one cached report. Its three fields are user id, month and JSON text, all
 * Strings that stay null until set, with no check of the month format or the JSON.
 */
package com.dortevio.conmonmodule.db.bean;

/**
 * 报表缓存表的一行：用户、月份和该月报表的 json。
 */
public class ReportDbBean {

    private String userId;

    private String month;

    private String jsonStr;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
