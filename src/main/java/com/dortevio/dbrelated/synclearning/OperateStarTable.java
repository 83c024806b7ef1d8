/*
 * Keeps game results in the provider's star table, one row per user id, book id, key and game
 * type. Each row holds the best score, its star count and a clearance count. updateItem is the
 * only writer: it reads the current row and inserts a first result, and after that it updates only
 * when a new score is numerically higher. The getters run the same style of query and return 0 or
 * null when no row matches. Some filter by game type, while others combine every game type of one
 * key. score2StarNum maps a score string to zero to three stars, and it produces every star count
 * updateItem stores.
 */
package com.dortevio.dbrelated.synclearning;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class OperateStarTable {
    /**
     * Same provider authority as the chest and unite-games tables.
     */
    static final String AUTHORITY = "com.dortevio.synclearning";

    private static final String ISMERGEGAME = "isMergeGame";
    private static final String USER_ID = "user_id";
    private static final String BOOK_ID = "book_id";
    private static final String KEY = "key";
    private static final String SCORE = "score";
    private static final String STAR_NUM = "star_num";
    private static final String CLEARANCE_COUNT = "clearance_count";
    private static final String GAME_TYPE = "game_type";


    public static final Uri starUri = Uri
            .parse("content://" + AUTHORITY + "/star");

    /**
     * game到达某各状态包括
     * 再来一次
     * 听音乐等动画
     * 结束
     *
     * @param context
     * @param book_id
     * @param key     查询分两个流程：
     *                1.当不存在记录时根据score插入相应的数据
     *                2..当存在记录时看score是否比当前的分数高，
     *                1）》如果score大则更新score
     *                star_num clearance_count根据新的score填入
     *                2）<=则不操作
     * @param score
     */

    public static boolean updateItem(Context context, String user_id, String book_id, String key, String score, int star_num, String gameType) {
        String condition;
        String[] selectionArgs;
        String oldScore = null;
        int clearance_count = 0;
        // The four filter columns identify one result row. The same condition and arguments are
        // reused for the update below, so the update targets the rows this query matched.
        condition = USER_ID + " = ? and " + BOOK_ID
                + " = ? and " + KEY + " = ? and " + GAME_TYPE
                + " = ? ";
        selectionArgs = new String[4];
        selectionArgs[0] = user_id;
        selectionArgs[1] = book_id;
        selectionArgs[2] = key;
        selectionArgs[3] = gameType;
        Cursor mCursor = context.getContentResolver().query(starUri, null, condition,
                selectionArgs, null);
        // Only the first matching row is read. With no row, oldScore stays null, which selects the
        // insert path.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            oldScore = mCursor.getString(mCursor.getColumnIndex(SCORE));
            clearance_count = mCursor.getInt(mCursor.getColumnIndex(CLEARANCE_COUNT));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        ContentResolver cr = context.getContentResolver();
        ContentValues col = new ContentValues();

        // The stored star count is derived from the score string, e.g. "85" gives 2.
        int star_num1 = score2StarNum(score);
        if (oldScore == null) {
            col.put(USER_ID, user_id);
            col.put(BOOK_ID, book_id);
            col.put(KEY, key);
            col.put(SCORE, score);
            col.put(STAR_NUM, star_num1);
            col.put(GAME_TYPE, gameType);

            // A first result counts as one clearance only when it earns at least one star, so a
            // first score of "50" is stored with 0 stars and clearance 0.
            if (star_num1 >= 1) {
                col.put(CLEARANCE_COUNT, 1);
            } else {
                col.put(CLEARANCE_COUNT, 0);
            }
            cr.insert(starUri, col);
        } else {
            float oldNum = 0F;
            float crrentNum = 0F;
            // If oldScore fails to parse, both values stay 0 and nothing is updated; if only the
            // new score fails, it compares as 0.
            try {
                oldNum = Float.valueOf(oldScore);
                crrentNum = Float.valueOf(score);
            } catch (Exception e) {

            }
            // Only a strictly higher score is saved. Old "75" with new "85" sets the score to
            // "85", the stars to 2 and the clearance from n to n+1; an equal or lower score leaves
            // the row untouched.
            if (crrentNum > oldNum) {
                col.put(SCORE, score);
                col.put(STAR_NUM, star_num1);
                // A higher score that still earns no star, such as "40" over "30", updates score
                // and stars but leaves the clearance count as it was.
                if(star_num1 >= 1){
                    col.put(CLEARANCE_COUNT, clearance_count + 1);
                }

                cr.update(starUri, col, condition, selectionArgs);
            }
        }
        // The result is true on both paths; it does not report whether a row changed.
        return true;
    }

    //根据用户，游戏，题目和游戏类型获取过关次数
    public static int getClearanceCount(Context context, String user_id, String book_id,
                                        String key, String gameType) {
        String condition;
        String[] selectionArgs;
        int clearance_count = 0;
        condition = USER_ID + " = ? and " + BOOK_ID
                + " = ? and " + KEY + " = ? and " + GAME_TYPE
                + " = ? ";
        selectionArgs = new String[4];
        selectionArgs[0] = user_id;
        selectionArgs[1] = book_id;
        selectionArgs[2] = key;
        selectionArgs[3] = gameType;
        Cursor mCursor = context.getContentResolver().query(starUri, null, condition,
                selectionArgs, null);
        // Returns 0 when no row matches this user, book, key and game type.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            clearance_count = mCursor.getInt(mCursor.getColumnIndex(CLEARANCE_COUNT));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return clearance_count;
    }

    //根据用户，游戏，题目和游戏类型获取最高分
    public static String getScore(Context context, String user_id, String book_id,
                                  String key, String gameType) {
        String condition;
        String[] selectionArgs;
        String score = null;
        condition = USER_ID + " = ? and " + BOOK_ID
                + " = ? and " + KEY + " = ? and " + GAME_TYPE
                + " = ? ";
        selectionArgs = new String[4];
        selectionArgs[0] = user_id;
        selectionArgs[1] = book_id;
        selectionArgs[2] = key;
        selectionArgs[3] = gameType;
        Cursor mCursor = context.getContentResolver().query(starUri, null, condition,
                selectionArgs, null);
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            // The score is returned as the stored string, e.g. "85"; null means no result has been
            // saved for this game type.
            score = mCursor.getString(mCursor.getColumnIndex(SCORE));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return score;
    }

    //根据用户，游戏，题目获取第一条记录的分数
    public static String getScore(Context context, String user_id, String book_id,
                                  String key) {
        String condition;
        String[] selectionArgs;
        String score = null;
        // Without the game type filter, several rows can match. The score comes from whichever row
        // the provider returns first, since no sort order is passed.
        condition = USER_ID + " = ? and " + BOOK_ID
                + " = ? and " + KEY + " = ? ";
        selectionArgs = new String[3];
        selectionArgs[0] = user_id;
        selectionArgs[1] = book_id;
        selectionArgs[2] = key;
        Cursor mCursor = context.getContentResolver().query(starUri, null, condition,
                selectionArgs, null);
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            score = mCursor.getString(mCursor.getColumnIndex(SCORE));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return score;
    }

    public static int getStarNum(Context context, String user_id, String book_id,
                                 String key, String game_type) {
        String condition;
        String[] selectionArgs;
        int starNum = 0;
        condition = USER_ID + " = ? and " + BOOK_ID
                + " = ? and " + KEY + " = ? and " + GAME_TYPE
                + " = ? ";
        selectionArgs = new String[4];
        selectionArgs[0] = user_id;
        selectionArgs[1] = book_id;
        selectionArgs[2] = key;
        selectionArgs[3] = game_type;
        Cursor mCursor = context.getContentResolver().query(starUri, null, condition,
                selectionArgs, null);
        // Returns the stars saved with the best score for this game type, or 0 when no row
        // matches.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            starNum = mCursor.getInt(mCursor
                    .getColumnIndex(STAR_NUM));
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return starNum;
    }

    /**
     * 获取至少在一个游戏中得到的最大星星数
     *
     * @param context
     * @param user_id
     * @param book_id
     * @param key
     * @return
     */
    public static int getMaxStarNum(Context context, String user_id, String book_id, String key) {
        String condition;
        String[] selectionArgs;
        int starNum = 0;
        condition = USER_ID + " = ? and " + BOOK_ID
                + " = ? and " + KEY + " = ?";
        selectionArgs = new String[3];
        selectionArgs[0] = user_id;
        selectionArgs[1] = book_id;
        selectionArgs[2] = key;
        Cursor mCursor = context.getContentResolver().query(starUri, null, condition,
                selectionArgs, null);
        // Keeps the largest star count across every game type of this key. Rows of 1, 3 and 2
        // stars give 3, and no rows give 0.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do {
                int temp = mCursor.getInt(mCursor
                        .getColumnIndex(STAR_NUM));
                if (temp > starNum) {
                    starNum = temp;
                }
            } while (mCursor.moveToNext());

        }
        if (mCursor != null) {
            mCursor.close();
        }
        return starNum;
    }

    /**
     * 已经得到的星星总数（所有游戏的星星数之和）
     *
     * @return
     */
    public static int getAlredyGetTotalStarNum(Context context, String user_id, String book_id, String key) {
        String condition;
        String[] selectionArgs;
        int starNum = 0;
        condition = USER_ID + " = ? and " + BOOK_ID
                + " = ? and " + KEY + " = ?";
        selectionArgs = new String[3];
        selectionArgs[0] = user_id;
        selectionArgs[1] = book_id;
        selectionArgs[2] = key;
        Cursor mCursor = context.getContentResolver().query(starUri, null, condition,
                selectionArgs, null);
        // Adds up the stars over every game type of this key; rows of 1, 3 and 2 give 6.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do {
                int temp = mCursor.getInt(mCursor
                        .getColumnIndex(STAR_NUM));
                starNum += temp;
            } while (mCursor.moveToNext());

        }
        if (mCursor != null) {
            mCursor.close();
        }
        return starNum;
    }

    //根据score换算成对应的星星数
    public static int score2StarNum(String score) {
        // Null and unparseable text both give 0 stars instead of an error.
        if (score == null) {
            return 0;
        }
        float num;
        try {
            num = Float.valueOf(score);
        } catch (Exception e) {
            return 0;
        }
        // Bands: below 60 gives 0, 60 up to under 80 gives 1, 80 up to under 100 gives 2, and 100
        // and above gives 3. For example, "79.5" gives 1 and "80" gives 2. "NaN" fails every
        // comparison and gives 0.
        if (num >= 60 && num < 80) {
            return 1;
        } else if (num >= 80 && num < 100) {
            return 2;
        } else if (num >= 100) {
            return 3;
        } else {
            return 0;
        }
    }
}
