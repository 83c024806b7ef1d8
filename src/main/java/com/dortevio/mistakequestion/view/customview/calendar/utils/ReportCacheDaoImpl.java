/*
 * Reads and writes ReportDbBean rows in the report cache table. Writes use SqliteUtils' writable
 * database and queries use its readable one. Beans become ContentValues for inserts and updates,
 * and lookups by month and userId map the first matching row back to a bean. delectReprotBean
 * trims the rows for a month and user down to MESSAGERECORDCOUNT, deleting the lowest _id rows
 * first.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dortevio.mistakequestion.view.customview.calendar.bean.ReportDbBean;

public class ReportCacheDaoImpl implements ReportDao {
    private SqliteUtils sqliteUtils;
    /**
     * Number of rows per month and user that delectReprotBean keeps.
     */
    public static final int MESSAGERECORDCOUNT = 200;

    public ReportCacheDaoImpl(SqliteUtils sqliteUtils) {
        this.sqliteUtils = sqliteUtils;
    }


    @Override
    public void insertReprotBean(ReportDbBean reportDbBean) {
        ContentValues cv = reportToCV(reportDbBean);
        // A null bean gives null values, so nothing is written.
        if (cv != null) {
            // The values carry no _id and _id is the only unique column, so this call adds a new
            // row each time.
            sqliteUtils.getWDb().replace(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, null, cv);
        }
    }

    @Override
    public ReportDbBean getReprotBean(String month, String userId) {
        // userId is only checked for null, so an empty userId is a valid key here.
        if (TextUtils.isEmpty(month) || userId == null) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        where.append("month").append("=?");
        where.append(" and ");
        where.append("userId").append("=?");
        // Both values bind to the ? placeholders; the final null limit returns every matching row.
        Cursor cursor = sqliteUtils.getRDb().query(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, null,
                where.toString(), new String[]{month, userId}, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // With several matching rows only the first is mapped, and the cursor is closed even
            // if mapping throws.
            return cursor.getCount() > 0 ? cursorToReport(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Overwrites userId, month and jsonStr on every row that matches the month and userId.
     */
    @Override
    public void updataReprotBean(String month, String userId, ReportDbBean reportDbBean) {
        if (TextUtils.isEmpty(month) || userId == null) {
            return;
        }
        ContentValues cv = reportToCV(reportDbBean);
        StringBuilder where = new StringBuilder();
        where.append("month").append("=?");
        where.append(" and ");
        where.append("userId").append("=?");
        sqliteUtils.getWDb().update(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, cv, where.toString(),
                new String[]{month, userId});
    }

    @Override
    public void delectReprotBean(String month, String userId) {
        // Unlike the other methods, an empty userId also returns early here.
        if (TextUtils.isEmpty(month) || TextUtils.isEmpty(userId)) {
            return;
        }
        StringBuilder where = new StringBuilder();
        where.append("month").append("=?");
        where.append(" and ");
        where.append("userId").append("=?");
        // 删除多余200条消息
        Cursor cursor = sqliteUtils.getRDb().query(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, null,
                where.toString(), new String[]{month, userId}, null, null, null);
        // Trimming starts only above the limit; with 205 matching rows needCount is 5.
        if (cursor.getCount() > MESSAGERECORDCOUNT) {
            int needCount = cursor.getCount() - MESSAGERECORDCOUNT;
            // Rows are ordered by _id ascending and limited to needCount, so the earliest-inserted
            // rows are the ones deleted.
            Cursor cursorDelect = sqliteUtils.getRDb().query(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, null,
                    where.toString(), new String[]{month, userId}, null, null, DbConstants.REPORT_CACHE_TABLE_ID, String.valueOf(needCount));
            if (cursorDelect != null && cursorDelect.getCount() > 0) {
                while (cursorDelect.moveToNext()) {
                    StringBuilder whereDelect = new StringBuilder();
                    whereDelect.append(DbConstants.REPORT_CACHE_TABLE_ID).append("=?");
                    // Column 0 is _id, because all columns are selected and _id comes first in the
                    // table.
                    String[] recordId = {cursorDelect.getString(0)};
                    sqliteUtils.getWDb().delete(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, whereDelect.toString(), recordId);
                }
            }
            if (cursorDelect != null && !cursorDelect.isClosed()) {
                cursorDelect.close();
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Maps only the first row and looks up each column by name.
     */
    private ReportDbBean cursorToReport(Cursor cursor) {
        if (!cursor.moveToFirst()) {
            return null;
        }
        ReportDbBean reportDbBean = new ReportDbBean();
        reportDbBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        reportDbBean.setMonth(cursor.getString(cursor.getColumnIndex("month")));
        reportDbBean.setJsonStr(cursor.getString(cursor.getColumnIndex("jsonStr")));
        return reportDbBean;
    }

    /**
     * _id is left out, so the database assigns it on insert.
     */
    private static ContentValues reportToCV(ReportDbBean reportDbBean) {
        if (reportDbBean == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put("userId", reportDbBean.getUserId());
        cv.put("month", reportDbBean.getMonth());
        cv.put("jsonStr", reportDbBean.getJsonStr());
        return cv;
    }
}
