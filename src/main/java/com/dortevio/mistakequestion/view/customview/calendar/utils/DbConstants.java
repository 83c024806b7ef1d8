/*
 * Holds the database name and schema version, plus the SQL that creates the report cache table and
 * its index on month. The SQL is assembled once in static blocks when the class loads. DbHelper
 * opens the database with this name and version.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

public class DbConstants {
    public static final String DB_NAME = "com_dortevio_dohomeworktogether.db";
    /**
     * 当前版本号
     */
    public static final int DB_VERSION = 1000;

    /**
     * Table holding one serialized month report per row.
     */
    public static final String REPORT_CACHE_TABLE_TABLE_NAME = "report_model_table";
    public static final String REPORT_CACHE_TABLE_ID = "_id";

    /**
     * Ends each SQL statement built below.
     */
    private static final String TERMINATOR = ";";

    /**
     * Columns are an autoincrement _id primary key plus userId, month and jsonStr as text; _id is
     * the only unique column.
     */
    public static final StringBuilder CREATE_REPORT_CACHE_TABLE_SQL = new StringBuilder();
    static {
        CREATE_REPORT_CACHE_TABLE_SQL.append("CREATE TABLE ").append(REPORT_CACHE_TABLE_TABLE_NAME);
        CREATE_REPORT_CACHE_TABLE_SQL.append(" (").append(REPORT_CACHE_TABLE_ID).append(" integer primary key autoincrement,");
        CREATE_REPORT_CACHE_TABLE_SQL.append("userId").append(" text,");
        CREATE_REPORT_CACHE_TABLE_SQL.append("month").append(" text,");
        CREATE_REPORT_CACHE_TABLE_SQL.append("jsonStr").append(" text)");
        CREATE_REPORT_CACHE_TABLE_SQL.append(TERMINATOR);
    }

    /**
     * Indexes month, the column that every DAO lookup filters on.
     */
    public static final StringBuffer CREATE_REPORT_CACHE_TABLE_INDEX_SQL = new StringBuffer();

    static {
        CREATE_REPORT_CACHE_TABLE_INDEX_SQL.append("CREATE INDEX ").append("report_cache_table_index_type");
        CREATE_REPORT_CACHE_TABLE_INDEX_SQL.append(" ON ").append(REPORT_CACHE_TABLE_TABLE_NAME).append("(");
        CREATE_REPORT_CACHE_TABLE_INDEX_SQL.append("month").append(")").append(TERMINATOR);
    }
}
