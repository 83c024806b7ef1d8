package com.dortevio.newworddatabases;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** Stand-in for the new-word book app's provider (another app): its six word tables in an in-memory database. */
public class NewwordBookStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"engtb", "chinatb", "lettertb", "termstb", "phonetictb", "reviewtb"}) {
            db.execSQL("create table " + table + " (_id integer primary key autoincrement, word text, exam_word text,"
                    + " dict_id integer, date text, phonetic text, phonetic_eng text, phonetic_usa text, wdsound text,"
                    + " wdsound_eng text, wdsound_usa text, explain text, level integer, wdindex integer, user text)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getLastPathSegment(), null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getLastPathSegment(), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
