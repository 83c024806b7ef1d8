package com.dortevio.mistakequestion.view.customview.calendar.bean;

/**
 * 与 conmonmodule 的报表缓存行为同一个（同一数据库的同一张表）。
 */
public class ReportDbBean extends com.dortevio.conmonmodule.db.bean.ReportDbBean {
}
