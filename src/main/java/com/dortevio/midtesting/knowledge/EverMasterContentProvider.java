/*
 * Serves a local SQLite table of per-user, per-knowledge-point, per-day mastered flags through the
 * ContentProvider interface. The static UriMatcher recognises a single URI, the table URI from
 * EverMasterRecord, and every operation matches against it first. Anything else gets a null
 * cursor, null type, null insert result or a count of 0. DatabaseHelper creates the table on first
 * open and drops it on a version change, and successful writes notify observers of the affected
 * URI.
 */
package com.dortevio.midtesting.knowledge;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.dortevio.middleschoolsync.index.Util;

import java.io.File;

/**
 * Descriptor：本地测试点掌握情况存储-存储管理工具类
 */
public class EverMasterContentProvider extends ContentProvider {
    protected static final String tag = "EverMasterContentProvider";
    private static final int DATABASE_VERSION = 1;// 数据库版本
    /**
     * In the app's database directory; other apps read the records through this provider.
     */
    private static final String DATABASE_NAME = "evermaster.db";// 数据库存储路径
    private static final int CODE_EVER_MASTER_RECORD = 1;
    /**
     * Table layout: an autoincrement integer id plus uid, knowledge id, date and the mastered
     * flag, all stored as text, so the flag is kept as the string EverMasterRecordOper writes.
     */
    private static final String SQL_CREATE_TABLE_PATH_RECORD = "create table "
            + EverMasterRecord.NAME_TABLE_EVER_MASTER + "( id integer primary key autoincrement, "
            + EverMasterRecord.NAME_COLUMN_UID + " text, " + EverMasterRecord.NAME_COLUMN_KNOWLEDGE_ID
            + " text, " + EverMasterRecord.NAME_COLUMN_DATE + " text, " + EverMasterRecord.NAME_COLUMN_EVER_MSTER + " text" + ");";

    private DatabaseHelper databaseHelper;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the bare table path matches; a URI with a row id appended, such as the one insert
        // returns, falls to NO_MATCH.
        sUriMatcher.addURI(EverMasterRecord.AUTHORITY, EverMasterRecord.NAME_TABLE_EVER_MASTER, CODE_EVER_MASTER_RECORD);
    }

    @Override
    public boolean onCreate() {
        // The helper does not open the database here; the file is created or opened on the first
        // getWritableDatabase call in a query or write.
        this.databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Reads also use the writable handle; the caller closes the returned cursor.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case CODE_EVER_MASTER_RECORD: {
                cursor = db.query(EverMasterRecord.NAME_TABLE_EVER_MASTER, projection, selection, selectionArgs, null, null, sortOrder);
            }
            break;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_EVER_MASTER_RECORD:
                type = "vnd.android.cursor.dir/com.dortevio.midtesting.database." + EverMasterRecord.NAME_TABLE_EVER_MASTER;
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long rowID = -1;
        switch (sUriMatcher.match(uri)) {
            case CODE_EVER_MASTER_RECORD: {
                rowID = db.insert(EverMasterRecord.NAME_TABLE_EVER_MASTER, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a
                // result URI and a change notification.
                if (rowID > 0) {
                    // Example: a new row with id 7 gives the table URI with /7 appended.
                    result = ContentUris.withAppendedId(EverMasterRecord.CONTENT_URI_EVER_MASTER, rowID);
                }
            }
            break;
        }
        if (result != null) {
            getContext().getContentResolver().notifyChange(result, null);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case CODE_EVER_MASTER_RECORD: {
                count = db.delete(EverMasterRecord.NAME_TABLE_EVER_MASTER, selection, whereArgs);
            }
            break;
        }
        // Deletes and updates notify only when at least one row changed, and only on the URI the
        // caller passed, not on a per-row URI.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case CODE_EVER_MASTER_RECORD: {
                count = db.update(EverMasterRecord.NAME_TABLE_EVER_MASTER, values, selection, selectionArgs);
            }
            break;
        }

        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * The level argument is ignored; every message goes to Log.i under the provider's tag.
     */
    protected static void log(int level, String msg) {
        Log.i(tag, msg);
    }

    protected static void log(String msg) {
        log(1, msg);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            log("onCreate");
            // Makes sure this fixed directory exists before the table is created.
            String dir = "/noah";
            File file = new File(dir);
            if (!file.exists()) {
                Util.createDir(dir);
            }
            db.execSQL(SQL_CREATE_TABLE_PATH_RECORD);
            log(SQL_CREATE_TABLE_PATH_RECORD);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            log("onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);
            // Upgrading discards all rows: the table is dropped and onCreate builds an empty one.
            db.execSQL("DROP TABLE IF EXISTS " + EverMasterRecord.NAME_TABLE_EVER_MASTER);
            onCreate(db);
        }
    }
}
