/*
 * Converts between a MonthReportBean and its database row form by storing the whole bean as JSON
 * through GsonHelper. It also checks whether a month bean holds data for a given day.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

import android.text.TextUtils;

import com.dortevio.mistakequestion.view.customview.calendar.bean.DayReportBean;
import com.dortevio.mistakequestion.view.customview.calendar.bean.MonthReportBean;
import com.dortevio.mistakequestion.view.customview.calendar.bean.ReportDbBean;

import java.util.List;

/**
 * MonthReportBean、ReportDbBean转换工具类
 */
public class ReportMonthBeanUtils {
    public static ReportDbBean monthToReport(MonthReportBean monthReportBean) {
        if (monthReportBean == null) {
            return null;
        }
        ReportDbBean reportDbBean = new ReportDbBean();
        // The row's month key comes from the bean's getDate, so it must match the month strings
        // that lookups use.
        reportDbBean.setMonth(monthReportBean.getDate());
        // userId is fixed here instead of being taken from the bean.
        reportDbBean.setUserId("");
        reportDbBean.setJsonStr(GsonHelper.toJson(monthReportBean));
        return reportDbBean;
    }

    public static MonthReportBean reportToMonth(ReportDbBean reportDbBean) {
        // A null bean or empty JSON gives null without parsing.
        if (reportDbBean == null || TextUtils.isEmpty(reportDbBean.getJsonStr())) {
            return null;
        }
        MonthReportBean monthReportBean = GsonHelper.fromJson(reportDbBean.getJsonStr(),MonthReportBean.class);
        return monthReportBean;
    }

    /**
     * 判断 MonthReportBean 里有没有当前日期的数据
     * @param day
     * @param monthReportBean 当前日期所属的月份的数据
     * @return
     */
    public static boolean isDayHaveReport(String day ,MonthReportBean monthReportBean) {
        // Null or empty data or an empty day gives false; otherwise the result is true on the
        // first exact date match.
        if (monthReportBean == null || monthReportBean.getData() == null || monthReportBean.getData().size() <= 0  || TextUtils.isEmpty(day)) {
            return false;
        }
        List<DayReportBean> dayReportBeans= monthReportBean.getData();
        for (DayReportBean reportBean : dayReportBeans) {
            if (day.equals(reportBean.getDate())) {
                return true;
            }
        }
        return false;
    }
}
