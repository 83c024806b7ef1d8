/*
 * Report cache operations: insert a bean, fetch or update one by month and userId, and trim the
 * stored rows for a month and user.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

import com.dortevio.mistakequestion.view.customview.calendar.bean.ReportDbBean;

public interface ReportDao {
    ///////////////////////////报告相关////////////////////////////
    public void insertReprotBean(ReportDbBean reportDbBean);

    public ReportDbBean getReprotBean(String month, String userId);

    public void updataReprotBean(String month, String userId, ReportDbBean reportDbBean);

    public void delectReprotBean(String month, String userId);
}
