/*
 * Stores, per book id and key, one text value that lists the games to merge, in the unite_games
 * table of the same provider. insertPackgenames writes only when getPackgenames finds nothing or
 * an empty value. So the first non-empty value saved for a book and key is kept, and later calls
 * neither replace nor extend it.
 */
package com.dortevio.dbrelated.synclearning;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class OperateUniteGamesTable {
    static final String AUTHORITY = "com.dortevio.synclearning";

    private static final String BOOK_ID = "book_id";
    private static final String KEY = "key";
    private static final String PACKGENAMES = "packgenames";


    public static final Uri unitegamesUri = Uri
            .parse("content://" + AUTHORITY + "/unite_games");

    /**
     * 进入需要合并的包名查重插入
     *
     * @param context
     * @param book_id
     * @param key
     */
    public static void insertPackgenames(Context context, String book_id, String key, String needAddPackgenames) {
        String packgenames = getPackgenames(context, book_id, key);
        // An existing non-empty value wins; the new value is dropped, not appended.
        if (packgenames == null || packgenames.isEmpty()) {
            ContentResolver cr = context.getContentResolver();
            ContentValues col = new ContentValues();
            col.put(BOOK_ID, book_id);
            col.put(KEY, key);
            col.put(PACKGENAMES, needAddPackgenames);
            cr.insert(unitegamesUri, col);
        }
    }

    /**
     * 获取需要合并的游戏
     *
     * @param context
     * @param book_id
     * @param key
     * @return
     */
    public static String getPackgenames(Context context, String book_id, String key) {
        String condition;
        String[] selectionArgs;
        String packgenames = null;
        condition = BOOK_ID + " = ? and " + KEY + " = ? ";
        selectionArgs = new String[2];
        selectionArgs[0] = book_id;
        selectionArgs[1] = key;
        Cursor mCursor = context.getContentResolver().query(unitegamesUri, null, condition,
                selectionArgs, null);
        // Reads only the first matching row; null means there is no row or the column itself is
        // null.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            packgenames = mCursor.getString(mCursor.getColumnIndex(PACKGENAMES));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return packgenames;
    }
}
