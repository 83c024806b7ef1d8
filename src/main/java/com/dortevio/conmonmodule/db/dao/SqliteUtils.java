/*
 * Lazily creates one instance per process with double-checked locking and hands out readable or
 * writable databases from the single DbHelper it owns.
 */
package com.dortevio.conmonmodule.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dortevio.conmonmodule.db.DbHelper;

/**
 * 报表缓存数据库的读写入口（进程内单例）。
 */
public class SqliteUtils {

    private static volatile SqliteUtils sInstance;
    private final DbHelper mDbHelper;

    /**
     * Only the application context is kept, so the singleton holds no Activity. The context passed
     * to any later getInstance call is ignored.
     */
    private SqliteUtils(Context context) {
        mDbHelper = new DbHelper(context.getApplicationContext());
    }

    public static SqliteUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SqliteUtils.class) {
                if (sInstance == null) {
                    sInstance = new SqliteUtils(context);
                }
            }
        }
        return sInstance;
    }

    public SQLiteDatabase getWDb() {
        return mDbHelper.getWritableDatabase();
    }

    public SQLiteDatabase getRDb() {
        return mDbHelper.getReadableDatabase();
    }
}
