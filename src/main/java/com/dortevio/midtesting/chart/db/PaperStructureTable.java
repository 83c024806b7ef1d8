/*
 * Holds the table and column names for paper-structure rows and the SQL that ChartDb's helper runs
 * to create the table.
 */
package com.dortevio.midtesting.chart.db;

public class PaperStructureTable {
    public static final String PAPER_STRUCTURE_TABLE = "paperstructuretable";
    public static final String ID = "id";
    public static final String PATH = "path";
    public static final String KW_POINTER = "kw_pointer";
    public static final String INDEX = "mindex";
    public static final String DIFFICULTY = "difficulty";
    public static final String TYPE = "type";
    public static final String FREQUENCY = "frequency";
    /**
     * Besides the autoincrement id, only kw_pointer may be null; mindex defaults to 0 and
     * frequency to 4 when an insert leaves them out.
     */
    public static final String CREATE_TABLE_PAPER_STRUCTURE = "create table "
            + PAPER_STRUCTURE_TABLE
            + "("
            + ID
            + " integer primary key autoincrement,"
            + PATH
            + " varchar(500) not null,"
            + KW_POINTER
            + " varchar(500),"
            + INDEX
            + " integer not null default 0,"
            + DIFFICULTY
            + " varchar(100) not null,"
            + TYPE
            + " varchar(100) not null,"
            + FREQUENCY + " integer not null default 4);";

}
