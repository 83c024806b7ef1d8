/*
 * Creates and upgrades the noah_know.db SQLite database through SQLiteOpenHelper. onCreate builds
 * five tables: flash and video info tables, local flash and video path tables, and a table pairing
 * old and new media URLs. It also delegates the history table to HistorySQLTable. onUpgrade drops
 * those five tables and reruns onCreate, so an upgrade discards their stored rows rather than
 * migrating them.
 */
package com.dortevio.knowledge.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 */
@Deprecated
public class DatabaseHelper extends SQLiteOpenHelper{
	/* 数据库 */
	private static final String DB_NAME = "noah_know.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * the five tables listed there.
	 */
	private static final int DB_VERSION = 1;
	private final Context context;

	/* Table */
	public static final String TABLE_FLASH_INFO = "flash_info";
	public static final String TABLE_VIDEO_INFO = "video_info";
	public static final String TABLE_LOCAL_VIDEO = "video_local";
	public static final String TABLE_LOCAL_FLASH = "flash_local";

    public static final String TABLE_URL = "media_url";
	
	/* Columns */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_KNOW_NAME = "know_name";
	public static final String COLUMN_SUB_ID = "subject_id";
	public static final String COLUMN_FILE_ID = "file_id";
	public static final String COLUMN_FILE_NAME = "file_name";
	public static final String COLUMN_FILE_PATH = "file_path";
	public static final String COLUMN_FILE_URL = "file_url";

    public static final String OLD_URL="oldurl";
    public static final String NEW_URL="newurl";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * 创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// flash_info and video_info share one column layout; only subject id, file path and file
		// url may be null.
		db.execSQL("CREATE TABLE " + TABLE_FLASH_INFO + " (" + 
				COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY," + 
				COLUMN_KNOW_NAME + " TEXT NOT NULL," + 
				COLUMN_SUB_ID + " TEXT," + 
				COLUMN_FILE_ID + " TEXT NOT NULL," + 
				COLUMN_FILE_NAME + " TEXT NOT NULL," + 
				COLUMN_FILE_PATH + " TEXT," + 
				COLUMN_FILE_URL + " TEXT" + ");");
		// The local tables hold only a file id and a required path, linking a file to its copy on
		// the device.
		db.execSQL("CREATE TABLE " + TABLE_LOCAL_FLASH + " (" + 
				COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY," + 
				COLUMN_FILE_ID + " TEXT NOT NULL," + 
				COLUMN_FILE_PATH + " TEXT NOT NULL" + ");");
		db.execSQL("CREATE TABLE " + TABLE_VIDEO_INFO + " (" + 
				COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY," + 
				COLUMN_KNOW_NAME + " TEXT NOT NULL," + 
				COLUMN_SUB_ID + " TEXT," + 
				COLUMN_FILE_ID + " TEXT NOT NULL," + 
				COLUMN_FILE_NAME + " TEXT NOT NULL," + 
				COLUMN_FILE_PATH + " TEXT," + 
				COLUMN_FILE_URL + " TEXT" + ");");
		db.execSQL("CREATE TABLE " + TABLE_LOCAL_VIDEO + " (" + 
				COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY," + 
				COLUMN_FILE_ID + " TEXT NOT NULL," + 
				COLUMN_FILE_PATH + " TEXT NOT NULL" + ");");

        // Maps an old URL to a new URL; both are required.
        db.execSQL("CREATE TABLE " + TABLE_URL + " (" +
                COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY," +
                OLD_URL + " TEXT NOT NULL,"+
                NEW_URL+" TEXT NOT NULL"+
                ");");

        // The history table is created in the same onCreate, so it lives in this same database
        // file.
        HistorySQLTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping with IF EXISTS lets the upgrade run even when a table is missing.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLASH_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_FLASH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEO_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_VIDEO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_URL);
		// Recreates the tables empty by reusing the onCreate statements.
		onCreate(db);
	}
}
