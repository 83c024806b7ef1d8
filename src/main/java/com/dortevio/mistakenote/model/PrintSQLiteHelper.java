/*
 * Opens the print database and creates its two tables on first use.
 */
package com.dortevio.mistakenote.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打印数据库：打印记录状态 t_print 与打印机连接记录 printer_connect。
 */
public class PrintSQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mistakenote_print.db";
    private static final int DB_VERSION = 1;

    public PrintSQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // printid is UNIQUE, so a second row with the same print id is refused unless the insert
        // uses a conflict rule.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_print (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "printid TEXT UNIQUE, status INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS printer_connect (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "printer_type INTEGER, printer_name TEXT, printer_connect_time INTEGER, "
                + "printer_machine_number TEXT, printer_bluetooth_address TEXT)");
    }

    /**
     * Does nothing, so raising the version leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
