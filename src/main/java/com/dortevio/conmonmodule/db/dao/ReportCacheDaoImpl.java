/*
 * Stores and reads cached report rows keyed by a month and userId pair, using the databases from
 * the SqliteUtils given to the constructor. reportToCV turns a bean into ContentValues for writes
 * and returns null for a null bean, which makes insert a no-op; cursorToReport turns a query
 * result into a bean. Fetch, update and delete do nothing, or return null, when month or userId is
 * null or empty. Delete keeps the pair's 200 newest rows by _id and removes only the surplus.
 */
package com.dortevio.conmonmodule.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dortevio.conmonmodule.db.bean.ReportDbBean;
import com.dortevio.conmonmodule.db.constant.DbConstants;

/**
 * 缓存表的dao操作
 */
public class ReportCacheDaoImpl implements IReportDao {

    /**
     * 每个用户每月最多保留200条报表信息
     **/
    public static final int MESSAGERECORDCOUNT = 200;


    /**
     * Supplies the readable (getRDb) and writable (getWDb) databases for every operation.
     */
    private SqliteUtils sqliteUtils;

    /**
     * 构造参数设置
     */
    public ReportCacheDaoImpl(SqliteUtils sqliteUtils) {
        this.sqliteUtils = sqliteUtils;
    }

    @Override
    public void insertReprotBean(ReportDbBean reportDbBean) {
        ContentValues contentValues = reportToCV(reportDbBean);
        if (contentValues != null) {
            // replace is SQLite INSERT OR REPLACE, but the values carry no _id and _id is the only
            // key, so each call adds a new row and a pair can accumulate several rows.
            sqliteUtils.getWDb().replace(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, null, contentValues);

        }

    }

    @Override
    public ReportDbBean getReprotBean(String month, String userId) {
        if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(userId)) {

            StringBuilder whereClause = new StringBuilder();
            whereClause.append("month").append("=?");
            whereClause.append(" and ");
            whereClause.append("userId").append("=?");

            String[] whereClauseArgs = new String[]{month, userId};

            // All columns are selected, so cursor columns follow the table order _id, userId,
            // month, jsonStr; when several rows match, only the first one returned is mapped.
            Cursor cursor = sqliteUtils.getRDb().query(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, null, whereClause.toString(), whereClauseArgs, null, null, null, null);

            if (null != cursor && cursor.getCount() > 0) {
                return cursorToReport(cursor);
            } else {
                // cursorToReport closes the cursor on the other branch, so it is closed here only
                // when it goes unused.
                if (null != cursor) {
                    cursor.close();
                }
                return null;
            }
        } else {
            return null;
        }

    }

    @Override
    public void updataReprotBean(String month, String userId, ReportDbBean reportDbBean) {

        if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(userId)) {
            ContentValues contentValues = reportToCV(reportDbBean);

            StringBuilder whereClause = new StringBuilder();
            whereClause.append("month").append("=?");
            whereClause.append(" and ");
            whereClause.append("userId").append("=?");

            String[] whereClauseArgs = new String[]{month, userId};


            // Overwrites userId, month and jsonStr on every row matching the pair, so a bean with
            // a different month or userId moves those rows to its values.
            sqliteUtils.getWDb().update(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, contentValues, whereClause.toString(), whereClauseArgs);

        }


    }


    @Override
    public void delectReprotBean(String month, String userId) {

        if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(userId)) {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("month").append("=?");
            whereClause.append(" and ");
            whereClause.append("userId").append("=?");

            String[] whereClauseArgs = new String[]{month, userId};

            Cursor cursor = sqliteUtils.getRDb().query(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, null, whereClause.toString(), whereClauseArgs, null, null, null);
            // For example, 230 rows for the pair gives a deleteDataCount of 30; the query ordered
            // by _id ascending with a limit of 30 returns the 30 oldest rows, and each is then
            // deleted by its _id in column 0.
            if (cursor.getCount() > MESSAGERECORDCOUNT) { //超过200条，就按_id顺序删除最早的多余数据
                int deleteDataCount = cursor.getCount() - MESSAGERECORDCOUNT;
                Cursor cursorDelect = sqliteUtils.getRDb().query(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, null, whereClause.toString(), whereClauseArgs, null, null, DbConstants.REPORT_CACHE_TABLE_ID, String.valueOf(deleteDataCount));
                if (null != cursorDelect && cursorDelect.getCount() > 0) {
                    while (cursorDelect.moveToNext()) {
                        StringBuilder whereClauseDelect = new StringBuilder();
                        whereClauseDelect.append(DbConstants.REPORT_CACHE_TABLE_ID).append("=?");

                        String[] whereClauseArgsDelect = new String[]{cursorDelect.getString(0)};
                        sqliteUtils.getWDb().delete(DbConstants.REPORT_CACHE_TABLE_TABLE_NAME, whereClauseDelect.toString(), whereClauseArgsDelect);
                    }

                }
                if (null != cursorDelect && !cursorDelect.isClosed()) {
                    cursorDelect.close();
                }
            }


            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    /**
     * 把Cursor映射成对象
     *
     * @param cursor 查询结果
     * @return ReportDbBean
     */
    private ReportDbBean cursorToReport(Cursor cursor) {
        // Reads indices 1 to 3 for userId, month and jsonStr, relying on the column order from the
        // table definition; the cursor is closed on both paths, so callers must not reuse it.
        if (cursor.moveToFirst()) {
            ReportDbBean reportDbBean = new ReportDbBean();
            // 第0列为_id
            reportDbBean.setUserId(cursor.getString(1));
            reportDbBean.setMonth(cursor.getString(2));
            reportDbBean.setJsonStr(cursor.getString(3));

            if (!cursor.isClosed()) {
                cursor.close();
            }
            return reportDbBean;
        } else {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }


    private static ContentValues reportToCV(ReportDbBean reportDbBean) {
        if (reportDbBean == null) {
            return null;
        }
        // _id is left out so the database assigns it.
        ContentValues values = new ContentValues();
        values.put("userId", reportDbBean.getUserId());
        values.put("month", reportDbBean.getMonth());
        values.put("jsonStr", reportDbBean.getJsonStr());
        return values;
    }




}
