/*
 * Stores and reads two kinds of rows keyed by a file path in a local SQLite database:
 * paper-structure entries and strength entries. A caller opens the database with open, then adds,
 * queries or deletes rows by path, and finally calls close. Every data method works through the
 * single handle mDb that open sets. The nested helper creates both tables from the SQL strings in
 * PaperStructureTable and StrengthTable.
 */
package com.dortevio.midtesting.chart.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortevio.midtesting.chart.PaperStructureInfo;

import java.util.ArrayList;

public class ChartDb {

    private static final String DATABASE_NAME = "chart.db";
    private static final int DATABASE_VERSION = 1;

    private DatabaseHelper mDbHelper;
    /**
     * Shared by every data method; the insert and query calls use it without a check, so open must
     * come first.
     */
    private SQLiteDatabase mDb = null;
    private final Context ctx;

    public ChartDb(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Makes a new helper only when there is no open writable handle, and keeps that handle until
     * close. The first getWritableDatabase call on a new file runs onCreate to build both tables.
     */
    public ChartDb open() throws SQLException {
        if (mDb == null || !mDb.isOpen()) {
            mDbHelper = new DatabaseHelper(ctx);
            mDb = mDbHelper.getWritableDatabase();
        }
        return this;
    }

    /**
     * Closing the helper also closes the handle it gave to open, so mDb.isOpen() turns false and a
     * later open builds a new helper. Needs a prior open, since mDbHelper is set only there.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Path, difficulty and type go to not-null columns; if one is null SQLite rejects the row and
     * insert returns -1, which this method does not read. Both integers are always written, so the
     * column defaults never apply here.
     */
    public void addPaperStructureInfo(String path, String kw_pointer,
            int index, String difficulty, String type, int frequency) {
        ContentValues values = new ContentValues();
        values.put(PaperStructureTable.PATH, path);
        values.put(PaperStructureTable.KW_POINTER, kw_pointer);
        values.put(PaperStructureTable.INDEX, index);
        values.put(PaperStructureTable.DIFFICULTY, difficulty);
        values.put(PaperStructureTable.TYPE, type);
        values.put(PaperStructureTable.FREQUENCY, frequency);
        mDb.insert(PaperStructureTable.PAPER_STRUCTURE_TABLE, null, values);
    }

    public ArrayList<PaperStructureInfo> getPaperStructureInfo(String path) {
        String[] columns = new String[] { PaperStructureTable.ID,
                PaperStructureTable.PATH,
                PaperStructureTable.KW_POINTER,
                PaperStructureTable.INDEX,
                PaperStructureTable.DIFFICULTY,
                PaperStructureTable.TYPE,
                PaperStructureTable.FREQUENCY };
        String where = PaperStructureTable.PATH + "=?";
        // String.valueOf turns a null path into the text "null", so a null argument matches only
        // rows stored with that literal path.
        Cursor mCursor = mDb.query(PaperStructureTable.PAPER_STRUCTURE_TABLE, columns, where,
                new String[] { String.valueOf(path) }, null, null, null, null);
        ArrayList<PaperStructureInfo> info = new ArrayList<PaperStructureInfo>();
        // Columns are read by position, so these indexes must follow the order of the columns
        // array: 2 kw_pointer, 3 mindex, 4 difficulty, 5 type, 6 frequency; id and path are
        // fetched but not copied.
        while (mCursor.moveToNext()) {
            PaperStructureInfo infoItem = new PaperStructureInfo();
            infoItem.setKnowledgePointer(mCursor.getString(2));
            // The mindex value goes to setID, and below the type column goes to setQuentions.
            infoItem.setID(mCursor.getInt(3));
            infoItem.setDifficulty(mCursor.getString(4));
            infoItem.setQuentions(mCursor.getString(5));
            infoItem.setFrequency(mCursor.getInt(6));
            info.add(infoItem);
        }
        mCursor.close();
        System.gc();
        return info;
    }

    public void deletePaperStructureData(String path) {
        // SQLite treats == like =, so this deletes every row whose path equals the argument
        // exactly.
        String sql = "delete from " + PaperStructureTable.PAPER_STRUCTURE_TABLE + " where "
                + PaperStructureTable.PATH + "==?";
        // Unlike insert and query, the deletes check the handle and do nothing when open was never
        // called or the handle is closed.
        if (mDb != null && mDb.isOpen()) {
            mDb.execSQL(sql, new Object[] { String.valueOf(path) });
        }
    }

    public void deleteStrengthData(String path) {
        String sql = "delete from " + StrengthTable.STRENGTH_TABLE + " where "
                + StrengthTable.PATH + "==?";
        if (mDb != null && mDb.isOpen()) {
            mDb.execSQL(sql, new Object[] { String.valueOf(path) });
        }
    }

    public void addStrengthInfo(String path, String pct, String item) {
        ContentValues values = new ContentValues();
        values.put(StrengthTable.PATH, path);
        values.put(StrengthTable.PCT, pct);
        values.put(StrengthTable.ITEM, item);
        mDb.insert(StrengthTable.STRENGTH_TABLE, null, values);
    }

    public ArrayList<StrengthInfo> getStrengthInfo(String path) {
        ArrayList<StrengthInfo> info = new ArrayList<StrengthInfo>();
        String[] columns = new String[] { StrengthTable.ID,
                StrengthTable.PATH, StrengthTable.PCT,
                StrengthTable.ITEM };
        String where = StrengthTable.PATH + "=?";
        // An IllegalStateException from the query or cursor is printed, and the rows read up to
        // that point are returned, possibly an empty list.
        try {
            Cursor mCursor = mDb.query(StrengthTable.STRENGTH_TABLE, columns, where,
                    new String[] { String.valueOf(path) }, null, null, null, null);
            while (mCursor.moveToNext()) {
                StrengthInfo infoItem = new StrengthInfo();
                infoItem.setPct(mCursor.getString(2));
                infoItem.setItem(mCursor.getString(3));
                info.add(infoItem);
            }
            mCursor.close();
            System.gc();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return info;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(PaperStructureTable.CREATE_TABLE_PAPER_STRUCTURE); // 建表
            db.execSQL(StrengthTable.CREATE_TABLE_STRENGTH);
        }

        /**
         * Empty: with DATABASE_VERSION at 1 there is no older schema to migrate, and raising the
         * version without code here leaves existing tables as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
