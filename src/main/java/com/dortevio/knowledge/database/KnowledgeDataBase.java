/*
 * Opens knowledgedatabase.db through SQLiteOpenHelper and keeps one table, knowledgepackage, with
 * a package's name, subject, learning stage and path. The class adds generic helpers that take any
 * table name, along with an insert and a delete by path for the package table. The database is
 * created on first open by onCreate.
 */
package com.dortevio.knowledge.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

@Deprecated
public class KnowledgeDataBase extends SQLiteOpenHelper {
	// 表名及字段
	public static final String KNOW_PACKAGE_PATH_TABLE_NAME = "knowledgepackage";
	public static final String KNOW_ID = "magicid";
	public static final String KNOW_PACKAGE_NAME = "packagename";
	public static final String KNOW_PACKAGE_SUBJECT = "packagesubject";
	public static final String KNOW_PACKAGE_LEARNSTAGE = "packagelearnstage";
	public static final String KNOW_PACKAGE_PATH = "packagepath";

	private static final String DATABASE_NAME = "knowledgedatabase.db";
	/**
	 * onUpgrade is empty, so raising this number alone leaves an existing table's schema
	 * unchanged.
	 */
	private static final int DATABASE_VERSION = 1;

	public KnowledgeDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + KNOW_PACKAGE_PATH_TABLE_NAME + " ("
				+ KNOW_ID + " INTEGER PRIMARY KEY,"
				+ KNOW_PACKAGE_NAME + " TEXT,"
				+ KNOW_PACKAGE_SUBJECT + " TEXT,"
				+ KNOW_PACKAGE_LEARNSTAGE + " TEXT,"
				+ KNOW_PACKAGE_PATH + " TEXT"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails. The database is closed
	 * afterwards.
	 */
	public long insertDataToPackagePathDataBase(String packName,
			String packsubject, String packPath, String packlearnstage) {
		Log.v("insertDataToPackagePathDataBase", "packPath : " + packPath);
		ContentValues maps = new ContentValues();
		maps.put(KNOW_PACKAGE_NAME, packName);
		maps.put(KNOW_PACKAGE_SUBJECT, packsubject);
		maps.put(KNOW_PACKAGE_LEARNSTAGE, packlearnstage);
		maps.put(KNOW_PACKAGE_PATH, packPath);
		SQLiteDatabase db = getWritableDatabase();
		long rowid = db.insert(KNOW_PACKAGE_PATH_TABLE_NAME, null, maps);
		db.close();
		return rowid;
	}

	/**
	 * The null where clause applies mps to every row in tableName; the return value is the number
	 * of rows changed.
	 */
	public int updateDataBase(String tableName, ContentValues mps) {
		return getWritableDatabase().update(tableName, mps, null, null);
	}

	/**
	 * tableName is concatenated into the SQL, so it must be a bare table name. The result is true
	 * when the table has at least one row.
	 */
	public boolean isHasDataInDataBase(String tableName) {
		String sql = "select * from " + tableName;
		Cursor cursor = getWritableDatabase().rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Returns true when the cursor for the delete statement reports no rows.
	 */
	public boolean clearTableData(String tableName) {
		String sql = "delete from " + tableName;
		Cursor cursor = getWritableDatabase().rawQuery(sql, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Deletes every package row whose path equals path, but only after a lookup finds at least
	 * one; with no match it does nothing.
	 */
	public void deleteData(String path) {
		Log.v("deleteData", "path : " + path);
		String sql = "select * from " + KNOW_PACKAGE_PATH_TABLE_NAME + " where "
				+ KNOW_PACKAGE_PATH + " = ?";
		Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(path)});
		if ((cursor != null) && (cursor.getCount() > 0)) {
			Log.v("deleteData", "cursor.getCount() : " + cursor.getCount());
			getWritableDatabase().delete(KNOW_PACKAGE_PATH_TABLE_NAME,
					KNOW_PACKAGE_PATH + " = ?", new String[]{path});
		}
		if (cursor != null)
			cursor.close();
	}
}
