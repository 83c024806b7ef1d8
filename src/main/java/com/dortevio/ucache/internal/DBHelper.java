/*
 * Keeps a local SQLite cache catalogue: one table of cache file rows and one log of add and delete
 * events. Insert, update and delete each open a writable handle, run one statement and close it;
 * every insert and delete also appends a row to the log with the file's url. The query methods
 * keep their handle in the shared db field so the returned Cursor stays usable until close() is
 * called. On a version upgrade the cache table is rebuilt in the current 21-column layout, copying
 * only the columns the old table and the new layout share.
 */
package com.dortevio.ucache.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rendalin.android.cache.utils.IOUtils;
import com.dortevio.base_lib.util.ULog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /* ============数据库相关常量定义============ */
    // 数据库版本
    static final int DB_VERSION = 5;
    // 数据库名称
    private static final String DB_NAME = "ucache_1.db";
    // 缓存文件列表数据表名称
    static final String TB_NAME = "cache_tbl";
    // 缓存文件列表数据表列名
    static final String ID = "fileID";
    static final String URL = "fileurl";
    static final String TYPE = "filetype";
    static final String NAME = "filename";
    static final String FINISH = "finished";
    static final String DOWNBYTES = "downloadbytes";
    static final String PAUSE = "pause";
    static final String START = "start";
    static final String END = "end";
    static final String SIZE = "filesize";
    static final String SUM = "checksum";
    static final String DATE = "date";
    static final String DISPOSE = "dispose";
    static final String RELID = "relid";
    static final String KJID = "kjid";
    static final String MD5 = "md5";
    static final String PACKAGE_TIME = "packageTime";
    static final String PACKAGE_FILE_NAME = "packageFileName";
    static final String INNER_FILE_NAME = "innerFileName";
    static final String SUFFIX = "suffix"; //后缀名
    static final String UID = "uid";

    //缓存记录列表
    static final String TB_RECORD = "record_tbl";
    //缓存记录列名
    static final String OPT_URL = "url";
    static final String OPT_MODE = "mode";
    static final String OPT_DATE = "date";
    //增加
    static final String MODE_ADD = "add";
    //删除
    static final String MODE_DEL = "del";

    //列
    static final String[] CACHE_TABLE_COLUMNS = new String[] {ID, URL, TYPE, NAME, FINISH,
            DOWNBYTES, PAUSE, START, END, SIZE, SUM, DATE, DISPOSE, RELID, KJID};

    /**
     * Order matters: createCacheTable and migrateCacheTable fill their 21 format placeholders from
     * this array by position, so an added column needs a matching placeholder and type.
     */
    static final String[] NEW_CACHE_TABLE_COLUMNS = new String[] {ID, URL, TYPE, NAME, FINISH,
            DOWNBYTES, PAUSE, START, END, SIZE, SUM, DATE, DISPOSE, RELID, KJID, MD5,
            PACKAGE_TIME, PACKAGE_FILE_NAME, INNER_FILE_NAME, SUFFIX, UID};

    /* ============测试使用============ */
    final boolean bTest = true;
    private String TAG = "DBLoadHelper";

    /**
     * Set only by the query methods and cleared by close(), so a Cursor they return stays open
     * until the caller calls close().
     */
    SQLiteDatabase db;

    DBHelper(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
        if (bTest)
            ULog.d(TAG, "DBHelper()");

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        if (bTest)
            ULog.d(TAG, "onCreate 00");

        // Runs only when the database file does not exist yet; an upgraded database gets no record
        // table from this method.
        createCacheTable(db);
        createRecordTableIfNeed(db);

        if (bTest)
            ULog.d(TAG, "onCreate end");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any failure inside the migration is caught and logged, so the upgrade is not reported as
        // failed to SQLiteOpenHelper.
        dataMigration(db, oldVersion, newVersion);
    }

    private void createCacheTable(SQLiteDatabase db) {
        // TB_NAME is concatenated rather than formatted, and the Object[] cast spreads the array
        // as the varargs. The 21 placeholders give fileID as the autoincrement key, integers for
        // the finished, byte-count, pause, start, end, size, checksum and dispose columns, and
        // text for the rest.
        String sql = String.format("create table if not exists " + TB_NAME
                        + "(%s integer primary key autoincrement, %s text, %s text, %s text, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s integer, %s text, %s integer, %s text, %s text," +
                        " %s text, %s text, %s text, %s text, %s text, %s text )",
                (Object[]) NEW_CACHE_TABLE_COLUMNS);

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建缓存下载记录的表
    private void createRecordTableIfNeed(SQLiteDatabase db) {
        // The key column reuses the cache table's fileID name; date is stored as text.
        String sql = String.format("create table if not exists "
                        + " %s(%s integer primary key autoincrement, %s text, %s text, %s text )",
                TB_RECORD, ID, OPT_URL, OPT_MODE, OPT_DATE);

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存缓存信息
    public void insert(ContentValues values) {
            SQLiteDatabase sdb = null;
            try {
                    sdb = getWritableDatabase();
                    // Errors are only logged; the record row below is still written even when this
                    // insert fails. A missing fileurl value logs a null url.
                    sdb.insert(TB_NAME, null, values);
            } catch (Exception e) {
                    e.printStackTrace();
            } finally {
                    if (null != sdb) {
                            sdb.close();
                    }
            }
            insertRecord(values.getAsString(URL), MODE_ADD);
    }

    //更新缓存信息
    public void update(ContentValues values, int id) {
            SQLiteDatabase sdb = null;
            try {
                    sdb = getWritableDatabase();
                    // Matches on fileID only; an id with no row changes nothing and raises no
                    // error.
                    sdb.update(TB_NAME, values, ID+"=?", new String[]{String.valueOf(id)});

            } catch (Exception e) {
                    e.printStackTrace();
            } finally {
                    if (null != sdb) {
                            sdb.close();
                    }
            }
    }

    //查询表所有列的所有行
    public Cursor query() {
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Null projection and filters return every column and row; on failure the method
            // returns null.
            cursor = db.query(TB_NAME, null, null, null, null, null,  null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor query(String[] columns, String selection,  String[] selectionArgs,  String groupBy,
                        String having, String orderBy) {
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Any argument may be null, as in SQLiteDatabase.query; the call returns null instead
            // of throwing when the query fails.
            cursor = db.query(TB_NAME, columns, selection,  selectionArgs, groupBy,
                    having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public void delete(int id, String url) {
            SQLiteDatabase sdb = null;
            try {
                    sdb = getWritableDatabase();
                    // Deletes by id alone; url is used only for the log row written after the
                    // handle is closed.
                    sdb.delete(DBHelper.TB_NAME, ID+"=?", new String[]{String.valueOf(id)});
            } catch (Exception e) {
                    e.printStackTrace();
            } finally {
                    if (null != sdb) {
                            sdb.close();
                    }
            }
            insertRecord(url, MODE_DEL);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
            Cursor cursor = null;
            try {
                    // Opens a writable handle although it only reads, so the same field serves
                    // both query methods and close().
                    db = getWritableDatabase();
                    cursor = db.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return cursor;
    }

    @Override
    public void close() {
            if (null != db) {
                    db.close();
            }
            // Cleared so a second close() call does nothing.
            db = null;
    }

    /**
     * 作用: 缓存下载，删除记录保存
     */
    public void insertRecord(String url, String status) {
            SQLiteDatabase sdb = null;
            try {
                    ContentValues values = new ContentValues();
                    values.put(OPT_URL, url);
                    values.put(OPT_MODE, status);
                    // Date.toString() writes the default-locale, default-timezone text form, so
                    // the log dates are strings, not sortable timestamps.
                    values.put(OPT_DATE, new Date().toString());

                    sdb = getWritableDatabase();
                    sdb.insert(TB_RECORD, null, values);
            } catch (Exception e) {
                    e.printStackTrace();
            } finally {
                    if (null != sdb) {
                            sdb.close();
                    }
            }
    }

    private void dataMigration(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both branches run the same rebuild, so every upgrade, whatever its version pair, copies
        // the cache table into the current layout.
        if (oldVersion == 2 && newVersion == 3) {
            migrateCacheTable(db);
        } else {
            migrateCacheTable(db);
        }
    }

    private void migrateCacheTable(SQLiteDatabase db) {
        // Table creation, copy, renames and drop all sit in one transaction; any path that skips
        // setTransactionSuccessful makes endTransaction roll all of them back, leaving the old
        // table intact.
        db.beginTransaction();
        try {
            String sql = String.format("create table if not exists " + TB_NAME + "_tmp"
                            + "(%s integer primary key autoincrement, %s text, %s text, %s text, %s " +
                            "integer, %s integer, %s integer, %s integer, %s integer, %s integer, " +
                            "%s integer, %s text, %s integer, %s text, %s text, %s text, %s text, %s " +
                            "text, %s text, %s text, %s text )",
                    (Object[]) NEW_CACHE_TABLE_COLUMNS);
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here still reaches the finally block, which ends the transaction
                // without success.
                return;
            }

            //insert old record to NEW_TABLE
            StringBuilder queryCopySql  = new StringBuilder();
            String[] oldTableColumns;
            queryCopySql.append("INSERT INTO ").append(TB_NAME + "_tmp").append("(");
            List<String> insertColumns = new ArrayList<>();
            // determine insert columns
            oldTableColumns = getColumnNames(db,TB_NAME);
            for (String name : oldTableColumns) {
                // Old columns not in the new layout are left out, so their data is dropped along
                // with the old table.
                if (isColumnExistInNewCacheTable(name)) {
                    insertColumns.add(name);
                }
            }

            for (int i = 0; i < insertColumns.size(); i++) {
                if (i == insertColumns.size() - 1) {
                    queryCopySql.append(insertColumns.get(i) + ")");
                } else {
                    queryCopySql.append(insertColumns.get(i) + ",");
                }
            }
            queryCopySql.append(" SELECT ");
            for (int i = 0; i < insertColumns.size(); i++) {
                if (i == insertColumns.size() - 1) {
                    queryCopySql.append(insertColumns.get(i));
                } else {
                    queryCopySql.append(insertColumns.get(i) + ",");
                }
            }

            queryCopySql.append(" FROM " + TB_NAME);
            String queryCopySql1 = queryCopySql.toString();
            try {
                db.execSQL(queryCopySql1);
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
            //rename old table with _old, rename tmp table to cache_tbl, then drop the old table
            if (renameTable(db, TB_NAME, TB_NAME + "_old") && renameTable(db, TB_NAME + "_tmp",  TB_NAME) && dropTable(db, TB_NAME + "_old")){
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private boolean renameTable(SQLiteDatabase db, String oldTableName, String newTableName) {
        String renameSql = "ALTER TABLE " + oldTableName + " RENAME TO " + newTableName;
        try {
            db.execSQL(renameSql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean dropTable(SQLiteDatabase db, String tableName){
        String dropSql = "DROP TABLE IF EXISTS " + tableName;
        try {
            db.execSQL(dropSql);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    private String[] getColumnNames(SQLiteDatabase db, String tableName) {
        String[] columnNames = null;
        Cursor cursor = null;
        try {
            // The always-false where 0 returns no rows but still gives the column names of the
            // table; on failure the method returns null.
            cursor = db.rawQuery("select * from " + tableName + " where 0", null);
            if (cursor != null) {
                columnNames = cursor.getColumnNames();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Closes the cursor without throwing, even when rawQuery failed and it is still null.
            IOUtils.closeQuietly(cursor);
        }

        return columnNames;
    }

    private boolean isColumnExistInNewCacheTable(String columnName) {
        for (int i = 0; i < NEW_CACHE_TABLE_COLUMNS.length; i++) {
            // The comparison is exact and case-sensitive, so a column whose name differs only in
            // case is not copied.
            if (columnName.equals(NEW_CACHE_TABLE_COLUMNS[i])) {
                return true;
            }
        }
        return false;
    }
}
