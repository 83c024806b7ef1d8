/*
 * Names the search_history table and its columns, and creates or drops that table with SQL built
 * from those names.
 */
package com.dortevio.knowledge.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 搜索历史表
 */

@Deprecated
public final class HistorySQLTable implements BaseColumns {

    public static final String TABLE_NAME = "search_history";

    public static final String COLUMN_ID = _ID;
    public static final String COLUMN_SEARCH_WORD = "search_key";

    public static final String COLUMN_DATE = "search_date";

    public static final String COLUMN_SUBJECT = "subject";

    private HistorySQLTable() {
    }


    /**
     * Create the data table.
     */
    public static final void createTable(SQLiteDatabase db) {
        // Every column is NOT NULL, so each insert must supply subject, date and search word. _ID
        // from BaseColumns is the integer primary key.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY,"
                + COLUMN_SUBJECT + " TEXT NOT NULL,"
                + COLUMN_DATE + " date NOT NULL,"
                + COLUMN_SEARCH_WORD + " TEXT NOT NULL"
                + ");");
    }


    /**
     * Drop the data table.
     */
    public static final void dropTable(SQLiteDatabase db) {
        // IF EXISTS lets this run on a database that never had the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }


    public static final void initTable(SQLiteDatabase db, Context context) {
    }

}
