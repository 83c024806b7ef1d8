/*
 * Opens the SQLite database named and versioned by DbConstants. onCreate builds the report cache
 * table and its month index in one transaction, then calls onUpgrade from FIRST_DATABASE_VERSION,
 * so a fresh database passes through the same version loop as an upgraded one.
 */
package com.dortevio.conmonmodule.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortevio.conmonmodule.db.constant.DbConstants;
import com.dortevio.conmonmodule.utils.klog.KLog;

/**
 * 数据库帮助类
 */
public class DbHelper extends SQLiteOpenHelper {


    /**
     * 初始数据库版本
     **/
    public static final int FIRST_DATABASE_VERSION = 999;

    public DbHelper(Context context) {
        super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        db.beginTransaction();
        try {
            // 创建报表缓存表及索引
            db.execSQL(DbConstants.CREATE_REPORT_CACHE_TABLE_SQL.toString());
            db.execSQL(DbConstants.CREATE_REPORT_CACHE_TABLE_INDEX_SQL.toString());

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // With 999 and 1000, the loop runs once at i = 999, which matches no case.
        onUpgrade(db, FIRST_DATABASE_VERSION, DbConstants.DB_VERSION);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        KLog.e("huangjisdfs", "----oldVersion--> " + oldVersion + "----newVersion----> " + newVersion);
        // Visits every version from oldVersion up to newVersion - 1; for example, 1000 to 1002
        // hits both cases, which only log.
        for (int i = oldVersion; i < newVersion; i++) {

            switch (i) {
                case DbConstants.DB_VERSION:
                    KLog.e("huangjisdfs", "----1000--> ");
                    break;
                case 1001:
                    KLog.e("huangjisdfs", "----1001--> ");
                    break;

            }
        }
    }

}
