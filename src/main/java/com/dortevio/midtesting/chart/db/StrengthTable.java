/*
 * Names the strength table and its columns and gives the create statement ChartDb runs; every
 * column except the autoincrement id is not null.
 */
package com.dortevio.midtesting.chart.db;

public class StrengthTable {
    public static final String STRENGTH_TABLE = "strengthtable";
    public static final String ID = "id";
    public static final String PATH = "path";
    public static final String PCT = "pct";
    public static final String ITEM = "item";
    public static final String CREATE_TABLE_STRENGTH = "create table "
            + STRENGTH_TABLE + "(" + ID
            + " integer primary key autoincrement," + PATH
            + " varchar(500) not null," + PCT + " varchar(200) not null,"
            + ITEM + " varchar(500) not null);";
}
