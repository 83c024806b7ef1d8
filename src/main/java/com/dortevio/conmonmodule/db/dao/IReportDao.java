/*
 * Insert, fetch, update and delete operations on cached report rows, each lookup keyed by a month
 * and userId pair.
 */
package com.dortevio.conmonmodule.db.dao;

import com.dortevio.conmonmodule.db.bean.ReportDbBean;

/**
 * 报表统计数据库缓存表
 */
public interface IReportDao {

    void insertReprotBean(ReportDbBean reportDbBean);

    ReportDbBean getReprotBean(String month, String userId);

    void updataReprotBean(String month, String userId, ReportDbBean reportDbBean);

    void delectReprotBean(String month, String userId);



}
