/*
 * Opens the report cache database by the name and version from DbConstants. On first creation it
 * builds the table and index in one transaction and then runs the stepwise upgrade loop from
 * FIRST_DATABASE_VERSION. New and upgraded installs therefore pass through the same upgrade steps.
 */
package com.dortevio.mistakequestion.view.customview.calendar.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * 第一版本
     */
    public static final int FIRST_DATABASE_VERSION = 999;

    public DbHelper(Context context) {
        super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
    }

    /**
     * FIRST_DATABASE_VERSION, 999, sits one below DB_VERSION, so the upgrade call after creation
     * runs exactly one step, with i = 999.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(DbConstants.CREATE_REPORT_CACHE_TABLE_SQL.toString());
            db.execSQL(DbConstants.CREATE_REPORT_CACHE_TABLE_INDEX_SQL.toString());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // 从第一版本逐步升级到当前版本
        onUpgrade(db, FIRST_DATABASE_VERSION, DbConstants.DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        int i = oldVersion;
        // Walks each version from oldVersion up to newVersion - 1. The switch has no cases yet, so
        // no step changes the schema.
        while (i < newVersion) {
            switch (i) {
                default:
                    break;
            }
            i++;
        }
    }
}
