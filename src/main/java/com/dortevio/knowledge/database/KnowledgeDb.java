/*
 * Defines the SQLite schema for the knowledge store: six conversion tables, each pairing an
 * old_knowledge text with a new_knowledge text, and one package table holding a version, a path, a
 * download count and a time. SQLiteOpenHelper calls onCreate when the database file is first
 * created and onUpgrade when the stored version is lower than the requested one. The upgrade path
 * drops all seven tables and rebuilds them, so raising the version discards every stored row,
 * package records included.
 */
package com.dortevio.knowledge.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KnowledgeDb extends SQLiteOpenHelper {
    /**
     * Table names shared with the provider, which uses them both as SQL table names and as URI
     * path segments, so renaming one changes the URIs clients must use.
     */
    public static final String PRIMARY_ENG_KNOW_TABLE_NAME = "primary_english_konwledge_convert";
    public static final String MIDDLE_ENG_KNOW_TABLE_NAME = "middle_english_konwledge_convert";
    public static final String PRIMARY_MATH_KNOW_TABLE_NAME = "primary_math_konwledge_convert";
    public static final String MIDDLE_MATH_KNOW_TABLE_NAME = "middle_math_konwledge_convert";
    public static final String MIDDLE_PHYSICS_KNOW_TABLE_NAME = "middle_physics_konwledge_convert";
    public static final String MIDDLE_CHEMISTRY_KNOW_TABLE_NAME = "middle_chemistry_konwledge_convert";
    public static final String KNOWLEDGE_PACKAGE_TABLE_NAME = "knowledge_package";
    
    //数据库字段.
    public static final String COLUMNS_OLD_KNOWLEDGE = "old_knowledge";
    /**
     * Every conversion table has exactly these two TEXT columns besides _id.
     */
    public static final String COLUMNS_NEW_KNOWLEDGE = "new_knowledge";
    //知识包管理表的字段.
    public static final String COLUMNS_PACKAGE_VERSION = "pack_version";
    /**
     * Package table columns; version and download count are INTEGER, while path and time are TEXT.
     */
    public static final String COLUMNS_PACKAGE_PATH = "pack_path";
    public static final String COLUMNS_DOWNLOAD_COUNT = "download_count";
    /**
     * Stored as TEXT, so ordering or comparing by this column is a string comparison unless
     * callers write a sortable format.
     */
    public static final String COLUMNS_LAST_TIME = "time";
    
    /**
     * Pass-through constructor; the caller picks the file name and schema version, and the
     * provider passes "knowledgeDb.db" and 4.
     */
    public KnowledgeDb(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public KnowledgeDb(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version, DatabaseErrorHandler errorHandler) {
        // Same as above, with a handler the framework calls when it detects a corrupt database.
        super(context, name, factory, version, errorHandler);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by the framework inside its own transaction on a brand-new file, so all seven
        // tables are created together or not at all.
        createTable(db);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version difference takes the destructive path; there are no per-version migrations,
        // so existing rows are never carried over.
        if (oldVersion != newVersion) {
            // IF EXISTS keeps the drop from failing when a table was never created in an earlier
            // schema.
            db.execSQL("DROP TABLE IF EXISTS " + PRIMARY_ENG_KNOW_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MIDDLE_ENG_KNOW_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + PRIMARY_MATH_KNOW_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MIDDLE_MATH_KNOW_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + KNOWLEDGE_PACKAGE_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MIDDLE_PHYSICS_KNOW_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MIDDLE_CHEMISTRY_KNOW_TABLE_NAME);
            // Must come after the drops, because createTable uses plain CREATE TABLE, which fails
            // if a table already exists.
            onCreate(db);
        }
    }
    
    /**
     * Only valid on a database without these tables. Because _id is INTEGER PRIMARY KEY, it
     * aliases the rowid, so the id returned by SQLiteDatabase.insert equals _id.
     */
    private void createTable(SQLiteDatabase db) {
        //create 小学英语的转换表.
        db.execSQL("CREATE TABLE " + PRIMARY_ENG_KNOW_TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
                COLUMNS_OLD_KNOWLEDGE + " TEXT," + COLUMNS_NEW_KNOWLEDGE + " TEXT);");
        //create 中学英语的转换表.
        db.execSQL("CREATE TABLE " + MIDDLE_ENG_KNOW_TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
                COLUMNS_OLD_KNOWLEDGE + " TEXT," + COLUMNS_NEW_KNOWLEDGE + " TEXT);");
        //create 小学数学的转换表.
        db.execSQL("CREATE TABLE " + PRIMARY_MATH_KNOW_TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
                COLUMNS_OLD_KNOWLEDGE + " TEXT," + COLUMNS_NEW_KNOWLEDGE + " TEXT);");
        //create 中学数学的转换表.
        db.execSQL("CREATE TABLE " + MIDDLE_MATH_KNOW_TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
                COLUMNS_OLD_KNOWLEDGE + " TEXT," + COLUMNS_NEW_KNOWLEDGE + " TEXT);");
        //create 中学物理的转换表.
        db.execSQL("CREATE TABLE " + MIDDLE_PHYSICS_KNOW_TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
                COLUMNS_OLD_KNOWLEDGE + " TEXT," + COLUMNS_NEW_KNOWLEDGE + " TEXT);");
        //create 中学化学的转换表.
        db.execSQL("CREATE TABLE " + MIDDLE_CHEMISTRY_KNOW_TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
                COLUMNS_OLD_KNOWLEDGE + " TEXT," + COLUMNS_NEW_KNOWLEDGE + " TEXT);");
        //create 知识包文件管理表.
        db.execSQL("CREATE TABLE " + KNOWLEDGE_PACKAGE_TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
                COLUMNS_PACKAGE_VERSION + " INTEGER," + COLUMNS_PACKAGE_PATH + " TEXT," + 
                COLUMNS_DOWNLOAD_COUNT + " INTEGER," + COLUMNS_LAST_TIME + " TEXT);");
    }
}
