package com.dortevio.clickstudy.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the click-study app's evaluation provider (another app): its table_evaluation in an
 * in-memory database, with the columns TextEvaluation reads and writes.
 */
public class EvaluationProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table table_evaluation (_id integer primary key autoincrement, version integer,"
                + " user_id text, book_id text, title_page_index integer, title_segment_index integer,"
                + " page_index integer, segment_index integer, read_data text, read_record_path text,"
                + " read_is_submit integer, read_time text, recite_data text, recite_record_path text,"
                + " recite_is_submit integer, recite_time text)");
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
