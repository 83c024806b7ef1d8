/*
 * Exposes a local SQLite database through a ContentProvider, where the first path segment of each
 * URI names the table. Query, insert, update and delete each pass that segment through
 * getKnownTable, which rejects names outside TABLES, and then run on the writable database of the
 * inner DataBaseHelper. Writes that change rows notify observers of the URI. The helper creates
 * all six tables if absent, both on first creation and on upgrade; on upgrade it then adds any
 * missing image and mode columns to the two question tables.
 */
package com.dortevio.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.dortevio.mistakenote.util.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class NoteProvider extends ContentProvider {
    private static final String TAG = "dortevio." + NoteProvider.class.getSimpleName();

    private static final String DATABASE_NAME = "mistakenote.db";
    private static final String TABLE_FILE_DATA = "table_file_data";
    private static final String TABLE_ERROR_COURSE = "table_error_course";

    private static final String TABLE_INCREMENT_MISTAKE = "increment_mistake_info";
    private static final String TABLE_INCREMENT_MISTAKE_FOR_LAY_FOUNDATION = "increment_mistake_info_for_lay_foundation";

    /**
     * The helper is built with DATABASE_NEW_VERSION; DATABASE_VERSION only reaches the
     * one-argument helper constructor. Passing a value above the version stored on the device
     * makes SQLiteOpenHelper run onUpgrade.
     */
    private static final int DATABASE_VERSION = 7;
    private static final int DATABASE_NEW_VERSION = 7;
    private static final String AUTHORITY = "com.dortevio.mistakenote";

    /**
     * Allowed table names, in lower case. getKnownTable lower-cases the URI segment before
     * checking, and SQLite table names ignore case, so a mixed-case segment still reaches the
     * right table.
     */
    private static final Set<String> TABLES = new HashSet<>(Arrays.asList(
            TABLE_FILE_DATA,
            TABLE_ERROR_COURSE,
            TABLE_INCREMENT_MISTAKE,
            TABLE_INCREMENT_MISTAKE_FOR_LAY_FOUNDATION,
            "questions_favor",
            "questions_mistake"));

    private DataBaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper does not open the database here; the file is created or upgraded on the
        // first getWritableDatabase call below.
        mOpenHelper = new DataBaseHelper(getContext(), DATABASE_NEW_VERSION);
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String table = getKnownTable(uri);
        // A null selection deletes every row of the table. Observers are notified only when at
        // least one row was removed.
        int result = db.delete(table, selection, selectionArgs);
        if (result > 0) {
            sentNotify(uri);
        }
        return result;
    }

    private void sentNotify(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Returns the same single-item type for every URI, table URIs included.
     */
    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.dortevio.mistakenote";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String table = getKnownTable(uri);
        // SQLiteDatabase.insert returns -1 on failure, for example when a NOT NULL column such as
        // uid is missing from a favor or mistake row. In that case null is returned and nobody is
        // notified.
        long rowId = db.insert(table, null, values);
        if (rowId <= 0)
            return null;
        // The new row id is appended, so an insert into .../questions_favor that gets row 5
        // notifies and returns .../questions_favor/5.
        uri = ContentUris.withAppendedId(uri, rowId);
        sentNotify(uri);
        Log.v(TAG, "insert, table = " + table + ", uri = " + uri);
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Reads also use the writable database. No grouping is applied, and no notification URI is
        // set on the returned cursor.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String table = getKnownTable(uri);
        return db.query(table, projection, selection, selectionArgs, null,
                null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String table = getKnownTable(uri);
        int result = db.update(table, values, selection, selectionArgs);
        if (result > 0) {
            sentNotify(uri);
        }
        return result;
    }

    /**
     * Takes the first path segment as the table name without checking it; a URI with no path makes
     * get(0) throw instead of returning null.
     */
    public static String getTable(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String getKnownTable(Uri uri) {
        String table = getTable(uri);
        // Locale.ROOT keeps lower-casing independent of the device language. Any name not in
        // TABLES becomes an IllegalArgumentException before SQL runs.
        if (table == null || !TABLES.contains(table.toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    /**
     * Counts sqlite_master rows of type table with the trimmed name and returns true when there is
     * at least one. A null name, no match or any exception gives false, and the finally block
     * closes the cursor even on the early return.
     */
    public boolean tabbleIsExist(SQLiteDatabase mDb, String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            cursor = mDb.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }

        } catch (Exception e) {
            result = false;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private class DataBaseHelper extends SQLiteOpenHelper {

        public DataBaseHelper(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public DataBaseHelper(final Context context, final int version) {
            super(context, DATABASE_NAME, null, version);
        }

        /**
         * Runs only when the database file is new, and creates all six tables that TABLES allows.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createFileDataTable(db);
            createFavorTable(db);
            createReviewTable(db);
            createErrorCourseTable(db);
            createIncrementMistakeTable(db);
            createIncrementMistakeTableForLayFoundation(db);
        }
        private void createFileDataTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE if not exists " + TABLE_FILE_DATA
                    + " ( _id INTEGER PRIMARY KEY,fileId TEXT,fileName TEXT,count INTEGER,fileData TEXT);");
        }

        private void createErrorCourseTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE if not exists " + TABLE_ERROR_COURSE
                    + " ( _id INTEGER PRIMARY KEY,userId TEXT,errorCourse TEXT);");
        }

        private void createIncrementMistakeTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE if not exists " + TABLE_INCREMENT_MISTAKE
                    + " ( _id INTEGER PRIMARY KEY,subject TEXT,increment_num INTEGER);");
        }

        private void createIncrementMistakeTableForLayFoundation(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE if not exists " + TABLE_INCREMENT_MISTAKE_FOR_LAY_FOUNDATION
                    + " ( _id INTEGER PRIMARY KEY,subject TEXT,increment_num INTEGER);");
        }

        /**
         * The favor and mistake tables get the same column list from getFavorAndReviewArg. A
         * column added there appears in both tables on fresh installs, but existing databases only
         * gain it through onUpgrade.
         */
        private void createFavorTable(SQLiteDatabase db) {
            String table = "questions_favor";
            String arg = getFavorAndReviewArg();
            db.execSQL("CREATE TABLE if not exists " + table + " (" + arg + " );");
        }

        private void createReviewTable(SQLiteDatabase db) {
            String table = "questions_mistake";
            String arg = getFavorAndReviewArg();
            db.execSQL("CREATE TABLE if not exists " + table + " (" + arg + " );");
        }

        /**
         * Columns key, data, addType, subject, uid and stage are NOT NULL, so inserts without them
         * fail; mode defaults to 0.
         */
        public String getFavorAndReviewArg() {
            String arg = "_id INTEGER PRIMARY KEY,"
                    + "key text not null," + "id"
                    + " text," + "md5" + " text,"
                    + "data" + " text not null,"
                    + "addType" + " text not null,"
                    + "questionType" + " text,"
                    + "subject" + " text not null,"
                    + "source" + " text,"
                    + "doExerciseDate" + " text,"
                    + "addDate" + " text,"
                    + "uid" + " text not null,"
                    + "knowName" + " text,"
                    + "knowNameID" + " text,"
                    + "stage" + " text not null,"
                    + "intro" + " text,"
                    + "yourAns" + " text,"
                    + "errorCourse" + " text,"
                    + "describe" + " text,"
                    + "state" + " text,"
                    + "chapter" + " text,"
                    + "updateTime" + " text,"
                    + "isMaster" + " text,"
                    + "isRight" + " text, "
                    + "userImaegs" + " text, "
                    + "rightImages" + " text, "
                    + "mode" + " INTEGER default 0";
            return arg;
        }

        /**
         * Runs for any rise in version. Tables are created only if absent and each ALTER is
         * guarded by a column check, so running it on a database that is already current changes
         * nothing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createFileDataTable(db);
            createFavorTable(db);
            createReviewTable(db);
            createErrorCourseTable(db);
            createIncrementMistakeTable(db);
            createIncrementMistakeTableForLayFoundation(db);
            // The column name must match the spelling in getFavorAndReviewArg exactly; a different
            // spelling would fail the check and add a second column.
            if (!Utils.checkColumnExists(db, "questions_mistake", "userImaegs")) {
                db.execSQL("alter table questions_mistake add column userImaegs text");
            }
            if (!Utils.checkColumnExists(db, "questions_mistake", "rightImages")) {
                db.execSQL("alter table questions_mistake add column rightImages text");
            }

            if (!Utils.checkColumnExists(db, "questions_favor", "userImaegs")) {
                db.execSQL("alter table questions_favor add column userImaegs text");
            }
            if (!Utils.checkColumnExists(db, "questions_favor", "rightImages")) {
                db.execSQL("alter table questions_favor add column rightImages text");
            }
            // The default of 0 fills mode for rows that existed before the column was added.
            if (!Utils.checkColumnExists(db, "questions_mistake", "mode")) {
                db.execSQL("alter table questions_mistake add column mode INTEGER default 0");
            }
            if (!Utils.checkColumnExists(db, "questions_favor", "mode")) {
                db.execSQL("alter table questions_favor add column mode INTEGER default 0");
            }
        }
    }
}
