/*
 * Names and versions the database and builds, once at class load, the SQL text DbHelper runs: the
 * report cache table and an index on its month column. The index covers month only, though the DAO
 * filters on both month and userId. Raising DB_VERSION past the installed value makes
 * SQLiteOpenHelper call onUpgrade.
 */
package com.dortevio.conmonmodule.db.constant;

import android.provider.BaseColumns;

/**
 * 数据库常量
 */
public class DbConstants {

    /** 报表缓存数据库名**/
    public static final String DB_NAME = "com_dortevio_dohomeworktogether.db";

    /** 数据库版本(每次升级只需要修改这个地方，自己加入升级策略) **/
    public static final int DB_VERSION = 1000;

    /** 报表表ID**/
    public static final String REPORT_CACHE_TABLE_ID = BaseColumns._ID;
    /** 报表表名**/
    public static final String REPORT_CACHE_TABLE_TABLE_NAME = "report_model_table";


    /** 报表创建表的语句**/
    public static final StringBuilder CREATE_REPORT_CACHE_TABLE_SQL = new StringBuilder();
    /** 报表创建表的索引语句**/
    public static final StringBuffer CREATE_REPORT_CACHE_TABLE_INDEX_SQL = new StringBuffer();

    private static final String TERMINATOR = ";";

    static {

        //(1).创建报表表 primary key autoincrement 加此约束后如果有删除数据的操作自增值就不会重置了
        CREATE_REPORT_CACHE_TABLE_SQL.append("CREATE TABLE ").append(REPORT_CACHE_TABLE_TABLE_NAME);
        // Yields "CREATE TABLE report_model_table (_id integer primary key autoincrement,userId
        // text,month text,jsonStr text);", and this column order fixes the indices the DAO reads.
        CREATE_REPORT_CACHE_TABLE_SQL.append(" (").append(REPORT_CACHE_TABLE_ID).append(" integer primary key autoincrement,");
        CREATE_REPORT_CACHE_TABLE_SQL.append("userId").append(" text,");
        CREATE_REPORT_CACHE_TABLE_SQL.append("month").append(" text,");
        CREATE_REPORT_CACHE_TABLE_SQL.append("jsonStr").append(" text)");
        CREATE_REPORT_CACHE_TABLE_SQL.append(TERMINATOR);

        //(2).为表的month列添加索引，优化查询时间
        CREATE_REPORT_CACHE_TABLE_INDEX_SQL.append("CREATE INDEX ").append("report_cache_table_index_type").append(" ON ")
                .append(REPORT_CACHE_TABLE_TABLE_NAME).append("(").append("month").append(")").append(TERMINATOR);

    }




}
