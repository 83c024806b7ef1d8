/*
 * Caches monthly report data in a static map keyed by month string and mirrors it to the database
 * through ReportCacheDaoImpl. initCache must run first, because it creates the DAO used by
 * setMonthData's background task and getMonthData's database fallback. Reads try memory first,
 * then the database, keeping any hit in memory. setMonthData updates memory at once and persists
 * on a ThreadPoolManager thread. The static synchronized methods and the class-locked blocks
 * serialize access to the map. Month strings take the year-month form produced by
 * getNextOrPrevMonth.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.mistakequestion.view.customview.calendar.bean.DayReportBean;
import com.dortevio.mistakequestion.view.customview.calendar.bean.MonthReportBean;
import com.dortevio.mistakequestion.view.customview.calendar.bean.ReportDbBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报告缓存工具类
 */
public class ReportDataCacheUtils {
    /**
     * Guarded by the ReportDataCacheUtils class lock.
     */
    private static final HashMap<String, MonthReportBean> REPORT_CACHE = new HashMap<>();
    /**
     * Set by initCache; every database access in this class goes through it.
     */
    private static ReportCacheDaoImpl mReportDaoImpl;
    /**
     * The same USER_ID is used for every read and write, so rows are told apart by month alone.
     */
    private static final String USER_ID = "";

    public static synchronized void setMonthData(String month, MonthReportBean bean) {
        if (TextUtils.isEmpty(month) || bean == null) {
            return;
        }

        // The database write runs on a pool thread and may finish after this method returns.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.d("report-cache", "setMonthData run");
                // 缓存到数据库
                ReportDbBean reportDbBeanOld = mReportDaoImpl.getReprotBean(month, USER_ID);
                // A missing row is inserted, but an existing row is overwritten only for the
                // current month from TimeDayUtils.getMonthDate, so stored earlier months keep
                // their first saved data.
                if (reportDbBeanOld == null) {
                    mReportDaoImpl.insertReprotBean(ReportMonthBeanUtils.monthToReport(bean));
                } else {
                    if (month.equals(TimeDayUtils.getMonthDate(System.currentTimeMillis()))) {
                        mReportDaoImpl.updataReprotBean(month, USER_ID, ReportMonthBeanUtils.monthToReport(bean));
                    }
                }
            }
        });

        // 缓存到内存
        MonthReportBean monthReportBeanOld = REPORT_CACHE.get(month);
        if (monthReportBeanOld == null) {
            REPORT_CACHE.put(month, bean);
        } else {
            // The cached object is kept and only its data list is replaced, so anyone holding that
            // object sees the new days.
            monthReportBeanOld.setData(bean.getData());
            REPORT_CACHE.put(month, monthReportBeanOld);
        }
    }

    public static synchronized MonthReportBean getMonthData(String month) {
        if (TextUtils.isEmpty(month)) {
            return null;
        }

        // 先从内存拿
        MonthReportBean monthReportBeanMemory = REPORT_CACHE.get(month);
        // On a miss the database is queried on the caller's thread while the class lock is held.
        if (monthReportBeanMemory == null) {
            // 内存没有，从数据库拿
            ReportDbBean reportDbBeanOld = mReportDaoImpl.getReprotBean(month, USER_ID);
            if (reportDbBeanOld != null) {
                MonthReportBean monthReportBeanDb = ReportMonthBeanUtils.reportToMonth(reportDbBeanOld);
                REPORT_CACHE.put(month, monthReportBeanDb);
                return monthReportBeanDb;
            }
            return null;
        }
        return monthReportBeanMemory;
    }

    /**
     * Returns null rather than an empty list when there are no days; dates keep the order of
     * getData().
     */
    public static List<String> getDateList(MonthReportBean monthReportBean) {
        if (monthReportBean == null || monthReportBean.getData() == null || monthReportBean.getData().size() <= 0) {
            return null;
        }
        List<DayReportBean> dayReportBeans = monthReportBean.getData();
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < dayReportBeans.size(); i++) {
            dateList.add(dayReportBeans.get(i).getDate());
        }
        return dateList;
    }

    /**
     * Same as getDateList, but loads the month through getMonthData first.
     */
    public static List<String> getDateListInMonth(String month) {
        MonthReportBean monthReportBean = getMonthData(month);
        if (monthReportBean == null || monthReportBean.getData() == null || monthReportBean.getData().size() <= 0) {
            return null;
        }
        List<DayReportBean> dayReportBeans = monthReportBean.getData();
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < dayReportBeans.size(); i++) {
            dateList.add(dayReportBeans.get(i).getDate());
        }
        return dateList;
    }

    /**
     * "2021-01" gives "2020-12"; a month without a dash gives "", which getMonthData turns into
     * null.
     */
    public static MonthReportBean getPrevMonthData(String month) {
        String prevMonth = getNextOrPrevMonth(month, false);
        return getMonthData(prevMonth);
    }

    public static MonthReportBean getNextMonthData(String month) {
        String nextMonth = getNextOrPrevMonth(month, true);
        return getMonthData(nextMonth);
    }

    /**
     * Clears memory only; stored database rows remain.
     */
    public static synchronized void clear() {
        REPORT_CACHE.clear();
    }

    /**
     * The DAO is assigned before the task is queued, so later calls can use it right away.
     */
    public static void initCache(final String month, Context context) {
        mReportDaoImpl = new ReportCacheDaoImpl(SqliteUtils.getInstance(context));
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.d("report-cache", "initCache run");
                // 先缓存上个月
                String prevMonth = getNextOrPrevMonth(month, false);
                ReportDbBean reportDbBeanPre = mReportDaoImpl.getReprotBean(prevMonth, USER_ID);
                // Each step returns early on a miss, so without a stored previous month neither
                // the current nor the next month is preloaded.
                if (reportDbBeanPre == null) {
                    return;
                }
                MonthReportBean monthReportBeanPre = ReportMonthBeanUtils.reportToMonth(reportDbBeanPre);
                synchronized (ReportDataCacheUtils.class) { REPORT_CACHE.put(prevMonth, monthReportBeanPre); }

                // 再缓存本月
                ReportDbBean reportDbBeanNow = mReportDaoImpl.getReprotBean(month, USER_ID);
                if (reportDbBeanNow == null) {
                    return;
                }
                MonthReportBean monthReportBeanNow = ReportMonthBeanUtils.reportToMonth(reportDbBeanNow);
                synchronized (ReportDataCacheUtils.class) { REPORT_CACHE.put(month, monthReportBeanNow); }

                //再缓存下月
                String nextMonth = getNextOrPrevMonth(month, true);
                ReportDbBean reportDbBeanNext = mReportDaoImpl.getReprotBean(nextMonth, USER_ID);
                if (reportDbBeanNext == null) {
                    return;
                }
                MonthReportBean monthReportBeanNext = ReportMonthBeanUtils.reportToMonth(reportDbBeanNext);
                synchronized (ReportDataCacheUtils.class) { REPORT_CACHE.put(nextMonth, monthReportBeanNext); }
            }
        });
    }

    /**
     * Splits on "-" and parses both parts as ints, so a non-numeric part throws
     * NumberFormatException. Month 12 rolls forward to January of the next year, and month 1 rolls
     * back to December of the previous year.
     */
    public static String getNextOrPrevMonth(String month, boolean isNext) {
        String[] time = month.split("-");
        if (time.length < 2) {
            return "";
        }
        int timeYear = Integer.parseInt(time[0]);
        int timeMonth = Integer.parseInt(time[1]);

        // 处理年
        int currentYear = timeYear;
        int currentMonth = timeMonth;
        if (isNext) {
            if (timeMonth == 12) {
                currentYear++;
                currentMonth = 1;
            } else {
                currentMonth++;
            }
        } else {
            if (timeMonth == 1) {
                currentYear--;
                currentMonth = 12;
            } else {
                currentMonth--;
            }
        }

        String param = "";
        // Pads single-digit months to two digits, so the previous month of "2021-3" is "2021-02".
        if (currentMonth < 10) {
            param = currentYear + "-0" + currentMonth;
        } else {
            param = currentYear + "-" + currentMonth;
        }
        return param;
    }

    /**
     * Returns the first day whose date string equals clickDay exactly; empty input or no match
     * gives null.
     */
    public static DayReportBean getDayReportInMonth(MonthReportBean monthReportBean, String clickDay){
        if (TextUtils.isEmpty(clickDay)){
            return null;
        }
        if (monthReportBean == null || monthReportBean.getData() == null || monthReportBean.getData().size() <= 0) {
            return null;
        }
        List<DayReportBean> dayReportBeans = monthReportBean.getData();
        for (DayReportBean reportBean : dayReportBeans) {
            if (clickDay.equals(reportBean.getDate())) {
                return reportBean;
            }
        }
        return null;
    }
}
