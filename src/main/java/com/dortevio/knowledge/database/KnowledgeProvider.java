/*
 * Exposes the seven knowledge tables through a ContentProvider under one authority. A static
 * UriMatcher gives each table an odd code for the whole table and the next even code for a single
 * row addressed by a numeric id. Each CRUD method gets a database from one shared KnowledgeDb
 * helper, switches on the matched code, and, for single-row codes, builds a where clause of
 * "_id=<id>" joined with the caller's selection. Insert accepts only whole-table codes. Successful
 * writes notify observers of the request URI, and getType returns a dir or item MIME type named
 * after the table.
 */
package com.dortevio.knowledge.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class KnowledgeProvider extends ContentProvider implements InterfaceKnowledgeProvider{
    /**
     * Created once in onCreate and shared by every call. The helper opens the file lazily on the
     * first getReadableDatabase or getWritableDatabase, which is also when onCreate or onUpgrade
     * run.
     */
    private KnowledgeDb mKnowledgeHelper;
    
    /**
     * With NO_MATCH as the root code, unregistered URIs return -1 from match, which lands in each
     * switch's default branch and throws IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Codes pair up per table, for example path primary_english_konwledge_convert maps to 1
        // and primary_english_konwledge_convert/5 maps to 2. A URI must carry this exact authority
        // to match anything.
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME, 1);
        // The "#" wildcard only matches a segment of digits, so every even code guarantees that
        // path segment 1 is numeric.
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME + "/#", 2);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME, 3);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME + "/#", 4);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME, 5);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME + "/#", 6);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME, 7);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME + "/#", 8);
        
        // Physics and chemistry take 11 to 14 because 9 and 10 already belong to the package
        // table; codes do not follow table order.
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME, 11);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME + "/#", 12);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME, 13);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME + "/#", 14);
        
        // Package table: 9 for the whole table, 10 for one row.
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME, 9);
        sUriMatcher.addURI("com.dortevio.knowledge.KnowledgeProvider", KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME + "/#", 10);
    }
    
    @Override
    public boolean onCreate() {
        // Version 4 is compared with the version stored in the file; an older file triggers
        // onUpgrade and loses all its rows. Returning true reports a successful start without
        // opening the database yet.
        mKnowledgeHelper = new KnowledgeDb(getContext(), "knowledgeDb.db", null, 4);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Opened on each call from the shared helper; the first call may run table creation or the
        // destructive upgrade.
        SQLiteDatabase db = mKnowledgeHelper.getReadableDatabase();
        // Case order in the switch below does not matter; only the integer codes registered above
        // do.
        int uriType = sUriMatcher.match(uri);
        Cursor cur;
        switch (uriType) {
        case 1:
            // groupBy and having are always null, so callers can filter, project and sort but not
            // aggregate.
            cur = db.query(KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 2:
            // Segment 0 is the table name and segment 1 is the row id. For path
            // primary_english_konwledge_convert/7 with selection "old_knowledge=?", the clause
            // becomes "_id=7 AND(old_knowledge=?)", and selectionArgs still bind only the caller's
            // placeholders.
            String pre_id = uri.getPathSegments().get(1);
            // A null or empty selection leaves just "_id=7", so the query returns at most one row.
            String where = "_id=" + pre_id + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : "");
            cur = db.query(KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME, projection, where, selectionArgs, null, null, sortOrder);
            break;
        case 3:
            cur = db.query(KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 4:
            String mid_id = uri.getPathSegments().get(1);
            String where2 = "_id=" + mid_id + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : "");
            cur = db.query(KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME, projection, where2, selectionArgs, null, null, sortOrder);
            break;
        case 5:
            cur = db.query(KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 6:
            String pre_id_math = uri.getPathSegments().get(1);
            String where_math = "_id=" + pre_id_math + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : "");
            cur = db.query(KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME, projection, where_math, selectionArgs, null, null, sortOrder);
            break;
        case 7:
            cur = db.query(KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 8:
            String mid_id_math = uri.getPathSegments().get(1);
            String where2_math = "_id=" + mid_id_math + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : "");
            cur = db.query(KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME, projection, where2_math, selectionArgs, null, null, sortOrder);
            break;
        case 9:
            cur = db.query(KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 10:
            String pack_id = uri.getPathSegments().get(1);
            String where_pack = "_id=" + pack_id + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : "");
            cur = db.query(KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME, projection, where_pack, selectionArgs, null, null, sortOrder);
            break;
        case 13:
            cur = db.query(KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 14:
            String mid_id_chemistry = uri.getPathSegments().get(1);
            String where2_chemistry = "_id=" + mid_id_chemistry + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : "");
            cur = db.query(KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME, projection, where2_chemistry, selectionArgs, null, null, sortOrder);
            break;
        case 11:
            cur = db.query(KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case 12:
            String mid_id_physics = uri.getPathSegments().get(1);
            String where2_physics = "_id=" + mid_id_physics + (!TextUtils.isEmpty(selection) ? " AND(" + selection + ")" : "");
            cur = db.query(KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME, projection, where2_physics, selectionArgs, null, null, sortOrder);
            break;
        // Unmatched URIs, including any with a non-numeric id segment, end here.
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return cur;
    }

    @Override
    public String getType(Uri uri) {
        // Whole-table codes return the vnd.android.cursor.dir prefix and single-row codes return
        // vnd.android.cursor.item, each followed by the table name.
        String type;
        switch (sUriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/primary_english_konwledge_convert";
                break;
            case 2:
                type = "vnd.android.cursor.item/primary_english_konwledge_convert";
                break;
            case 3:
                type = "vnd.android.cursor.dir/middle_english_konwledge_convert";
                break;
            case 4:
                type = "vnd.android.cursor.item/middle_english_konwledge_convert";
                break;
            case 9:
                type = "vnd.android.cursor.dir/knowledge_package";
                break;
            case 10:
                type = "vnd.android.cursor.item/knowledge_package";
                break;
            case 5:
                type = "vnd.android.cursor.dir/primary_math_konwledge_convert";
                break;
            case 6:
                type = "vnd.android.cursor.item/primary_math_konwledge_convert";
                break;
            case 7:
                type = "vnd.android.cursor.dir/middle_math_konwledge_convert";
                break;
            case 8:
                type = "vnd.android.cursor.item/middle_math_konwledge_convert";
                break;
            case 13:
                type = "vnd.android.cursor.dir/middle_chemistry_konwledge_convert";
                break;
            case 14:
                type = "vnd.android.cursor.item/middle_chemistry_konwledge_convert";
                break;
            case 11:
                type = "vnd.android.cursor.dir/middle_physics_konwledge_convert";
                break;
            case 12:
                type = "vnd.android.cursor.item/middle_physics_konwledge_convert";
                break;
            default:
                // Same rule as the other methods: an unknown URI throws instead of returning null.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mKnowledgeHelper.getWritableDatabase();
        int uriType = sUriMatcher.match(uri);
        // SQLiteDatabase.insert returns -1 on failure, so rowId starts at that value and newUri
        // stays null unless a row is written.
        long rowId = -1;
        Uri newUri = null;
        switch (uriType) {
        // Only whole-table codes are handled; a URI with an id such as code 2 falls to default and
        // throws, since the row id comes from the database.
        case 1:
            rowId = db.insert(KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME, null, values);
            if (rowId >= 0) {
                // The new _id is appended to the table's content URI constant from
                // InterfaceKnowledgeProvider, so rowId 12 yields that URI followed by "/12".
                newUri = ContentUris.withAppendedId(PRIMARY_ENG_CONTENT_URI, rowId);
            }
            break;
        case 3:
            rowId = db.insert(KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME, null, values);
            if (rowId >= 0) {
                newUri = ContentUris.withAppendedId(MIDDLE_ENG_CONTENT_URI, rowId);
            }
            break;
        case 9:
            // Package rows are inserted like conversion rows; values should use the
            // COLUMNS_PACKAGE_* and COLUMNS_DOWNLOAD_COUNT/COLUMNS_LAST_TIME keys.
            rowId = db.insert(KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME, null, values);
            if (rowId >= 0) {
                newUri = ContentUris.withAppendedId(KNOWLEDGE_PACKAGE_CONTENT_URI, rowId);
            }
            break;
        case 5:
            rowId = db.insert(KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME, null, values);
            if (rowId >= 0) {
                newUri = ContentUris.withAppendedId(PRIMARY_MATH_CONTENT_URI, rowId);
            }
            break;
        case 7:
            rowId = db.insert(KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME, null, values);
            if (rowId >= 0) {
                newUri = ContentUris.withAppendedId(MIDDLE_MATH_CONTENT_URI, rowId);
            }
            break;
        case 13:
            rowId = db.insert(KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME, null, values);
            if (rowId >= 0) {
                newUri = ContentUris.withAppendedId(MIDDLE_CHEMISTRY_CONTENT_URI, rowId);
            }
            break;
        case 11:
            rowId = db.insert(KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME, null, values);
            if (rowId >= 0) {
                newUri = ContentUris.withAppendedId(MIDDLE_PHYSICS_CONTENT_URI, rowId);
            }
            break;
        default:
            throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        // Observers are notified only after a successful insert, and on the URI they passed in,
        // not on the new row's URI.
        if (newUri != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // Null tells the caller the insert failed; no exception is raised for that case.
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mKnowledgeHelper.getWritableDatabase();
        int uriType = sUriMatcher.match(uri);
        // Stays 0 only if no rows matched; every known code assigns it and every unknown code
        // throws.
        int count = 0;
        switch (uriType) {
        case 1:
            // A null selection deletes every row in the table, and SQLiteDatabase.delete still
            // returns the number removed.
            count = db.delete(KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME, selection, selectionArgs);
            break;
        case 2:
            String pre_id = uri.getPathSegments().get(1);
            // Same id clause as in query; for id 3 with no selection this deletes only the row
            // where _id=3.
            String where = "_id=" + pre_id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME, where, selectionArgs);
            break;
        case 3:
            count = db.delete(KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME, selection, selectionArgs);
            break;
        case 4:
            String mid_id = uri.getPathSegments().get(1);
            String where2 = "_id=" + mid_id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME, where2, selectionArgs);
            break;
        case 9:
            // Deleting from the package table removes only the records; this method does not touch
            // any files.
            count = db.delete(KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME, selection, selectionArgs);
            break;
        case 10:
            String pack_id = uri.getPathSegments().get(1);
            String where_pack = "_id=" + pack_id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME, where_pack, selectionArgs);
            break;
        case 5:
            count = db.delete(KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME, selection, selectionArgs);
            break;
        case 6:
            String pre_id_math = uri.getPathSegments().get(1);
            String where_math = "_id=" + pre_id_math + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME, where_math, selectionArgs);
            break;
        case 7:
            count = db.delete(KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME, selection, selectionArgs);
            break;
        case 8:
            String mid_id_math = uri.getPathSegments().get(1);
            String where2_math = "_id=" + mid_id_math + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME, where2_math, selectionArgs);
            break;
        case 11:
            count = db.delete(KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME, selection, selectionArgs);
            break;
        case 12:
            String mid_id_physics = uri.getPathSegments().get(1);
            String where2_physics = "_id=" + mid_id_physics + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME, where2_physics, selectionArgs);
            break;
        case 13:
            count = db.delete(KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME, selection, selectionArgs);
            break;
        case 14:
            String mid_id_chemistry = uri.getPathSegments().get(1);
            String where2_chemistry = "_id=" + mid_id_chemistry + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME, where2_chemistry, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // No notification when nothing was deleted, so observers are not woken by no-op deletes.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // The number of rows removed, 0 when the clause matched nothing.
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = mKnowledgeHelper.getWritableDatabase();
        // Always assigned by the switch below, because the default branch throws before it is
        // read.
        int count;
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
        case 1:
            // A null selection updates every row in the table with the given values.
            count = db.update(KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME, values, selection, selectionArgs);
            break;
        case 2:
            String pre_id = uri.getPathSegments().get(1);
            // For id 4 with selection "new_knowledge IS NULL", only row 4 is changed, and only if
            // that column is still null.
            String where = "_id=" + pre_id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.update(KnowledgeDb.PRIMARY_ENG_KNOW_TABLE_NAME, values, where, selectionArgs);
            break;
        case 3:
            count = db.update(KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME, values, selection, selectionArgs);
            break;
        case 4:
            String mid_id = uri.getPathSegments().get(1);
            String where2 = "_id=" + mid_id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.update(KnowledgeDb.MIDDLE_ENG_KNOW_TABLE_NAME, values, where2, selectionArgs);
            break;
        case 9:
            // Package table updates, for example a new download count, go through this code or
            // through 10 with an id.
            count = db.update(KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME, values, selection, selectionArgs);
            break;
        case 10:
            String pack_id = uri.getPathSegments().get(1);
            String where_pack = "_id=" + pack_id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.update(KnowledgeDb.KNOWLEDGE_PACKAGE_TABLE_NAME, values, where_pack, selectionArgs);
            break;
        case 5:
            count = db.update(KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME, values, selection, selectionArgs);
            break;
        case 6:
            String pre_id_math = uri.getPathSegments().get(1);
            String where_math = "_id=" + pre_id_math + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.update(KnowledgeDb.PRIMARY_MATH_KNOW_TABLE_NAME, values, where_math, selectionArgs);
            break;
        case 7:
            count = db.update(KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME, values, selection, selectionArgs);
            break;
        case 8:
            String mid_id_math = uri.getPathSegments().get(1);
            String where2_math = "_id=" + mid_id_math + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.update(KnowledgeDb.MIDDLE_MATH_KNOW_TABLE_NAME, values, where2_math, selectionArgs);
            break;
        case 11:
            count = db.update(KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME, values, selection, selectionArgs);
            break;
        case 12:
            String mid_id_physics = uri.getPathSegments().get(1);
            String where2_physics = "_id=" + mid_id_physics + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            // Physics single-row update uses the same id-plus-selection rule as every other table.
            count = db.update(KnowledgeDb.MIDDLE_PHYSICS_KNOW_TABLE_NAME, values, where2_physics, selectionArgs);
            break;
        case 13:
            count = db.update(KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME, values, selection, selectionArgs);
            break;
        case 14:
            String mid_id_chemistry = uri.getPathSegments().get(1);
            String where2_chemistry = "_id=" + mid_id_chemistry + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            // Chemistry single-row update; the result is 0 or 1 because _id is unique.
            count = db.update(KnowledgeDb.MIDDLE_CHEMISTRY_KNOW_TABLE_NAME, values, where2_chemistry, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified only when at least one row actually changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri,null);
        }
        // Rows changed, as reported by SQLiteDatabase.update.
        return count;
    }
}
