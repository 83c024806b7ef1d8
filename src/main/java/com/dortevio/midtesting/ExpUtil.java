/*
 * Reads and writes experience points through a content provider that has three tables keyed by
 * uid: a per-day table, a cached network value, and a totals table holding exp and level. addExp
 * first adds points to today's row, found by uid and date string. Only when that write succeeds
 * does it update the totals row through insertTabelExp, which recomputes the level with getLevel.
 * getAllExp adds every daily row for the uid to the cached network value. Level thresholds are
 * running sums of expTable, built lazily once into a shared static array.
 */
package com.dortevio.midtesting;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpUtil {

    private static final String TAG = ExpUtil.class.getSimpleName();

    public static final String NAME_COLUMN_LEVEL = "level";
    public static final String NAME_COLUMN_DATE = "date";

    private static final String SCHEME = "content://";
    private static final String AUTHORITY = "com.dortevio.gameplatform.database.ExpContentProvider";

    private static final String NAME_COLUMN_UID = "uid";

    public static final String NAME_TABLE_EXP = "table_exp";
    private static final String NAME_COLUMN_EXP = "exp";

    private static final String NAME_TABLE_EXP_NET = "table_exp_net";
    private static final String NAME_COLUMN_EXP_NET = "exp_net";

    private static final String NAME_TABLE_DATE_EXP = "table_date_exp";

    /**
     * Each entry is the extra exp needed for one more level. initExpLevelTable turns these into
     * running totals: 100, 300, 600, 1000 and so on.
     */
    private static final int[] expTable = new int[] {
        100, 200, 300, 400, 600, 800, 1000, 1200, 1400, 1700, 2000, 2300, 2600, 2900,
        3300, 3700, 4100, 4500, 4900, 5400, 5600, 5800, 6000, 6200, 6400, 6600, 6800,
        7000, 7200, 7800, 8000, 8200, 8400, 8600, 8800, 9000, 9200, 9400, 9600, 10200,
        10400, 10600, 10800, 11000, 11200, 11400, 11600, 11800, 12000
    };

    /**
     * Stays null until the first getLevel, getMinExpOfLevel or getMaxExpOfLevel call fills it
     * through initExpLevelTable.
     */
    private static int[] expLevelTable = null;

    private static final Uri AUTHORITY_URI = Uri.parse(SCHEME + AUTHORITY);
    public static final Uri CONTENT_URI_EXP = Uri.withAppendedPath(AUTHORITY_URI, NAME_TABLE_EXP);
    private static final Uri CONTENT_URI_EXP_NET = Uri.withAppendedPath(AUTHORITY_URI,
            NAME_TABLE_EXP_NET);

    private static final Uri CONTENT_URI_DATE_EXP = Uri.withAppendedPath(AUTHORITY_URI,
            NAME_TABLE_DATE_EXP);

    /**
     * Only the product string "u6" (any case) counts as the old user center, because it is the
     * only product without the ranking feature.
     */
    public static boolean isOldUserCenter() {
        return !isHaveExpRanking();
    }

    /** @category 判断产品是否有升级排行榜的功能 */
    public static boolean isHaveExpRanking() {
        return !("u6".equalsIgnoreCase(Build.PRODUCT));
    }

    //旧用户中心经验值
    public static int getNetCacheExp(Context context, String uid) {
        // Returns 0 for a null uid, a null cursor or no matching row. Only the first matching row
        // is read.
        int oldExp = 0;
        if (uid != null) {
            String selection = NAME_COLUMN_UID + " = ? ";
            String[] selectionArgs = new String[] {uid};
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(CONTENT_URI_EXP_NET, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    oldExp = cursor.getInt(cursor.getColumnIndex(NAME_COLUMN_EXP_NET));
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return oldExp;
    }

    //新客户中心经验值
    public static int getLocalExp(Context context, String uid) {
        // Sums the exp column over every row for this uid in the per-day table, so the result
        // covers all dates, not just today.
        int newExp = 0;
        if (uid != null) {
            String selection = NAME_COLUMN_UID + " = ? ";
            String[] selectionArgs = new String[] {uid};
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(CONTENT_URI_DATE_EXP, null, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int tempExp = cursor.getInt(cursor.getColumnIndex(NAME_COLUMN_EXP));
                        newExp += tempExp;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        return newExp;
    }

    /**
     * @category 获取积分总和
     */
    public static int getAllExp(Context context, String uid) {
        return getLocalExp(context, uid) + getNetCacheExp(context, uid);
    }

    /**
     * Returns the 1-based position of the first running total that is greater than exp. For
     * example, 250 is below 300 at index 1, so it gives level 2. Zero or negative exp gives level
     * 1, and exp at or above the last total gives the table length.
     */
    public static int getLevel(int exp) {
        initExpLevelTable();
        for (int i = 0; i < expTable.length; i++) {
            if (exp < expLevelTable[i]) {
                return (i + 1);
            }
        }
        return expLevelTable.length;
    }

    /**
     * Returns the total needed to reach the level, which is the threshold of the level before it.
     * Level 2 gives 100 and level 3 gives 300. Levels past the table clamp to the last total.
     */
    public static int getMinExpOfLevel(int level) {
        if (level <= 1) {
            return 0;
        }
        initExpLevelTable();
        if (level > expLevelTable.length) {
            return expLevelTable[expLevelTable.length - 1];
        }
        return expLevelTable[level - 2];
    }

    /**
     * Returns the exp at which the next level starts, so it is an exclusive upper bound: level 1
     * gives 100 and level 2 gives 300, and getLevel(300) is 3. Levels of 0 or less give 0.
     */
    public static int getMaxExpOfLevel(int level) {
        if (level <= 0) {
            return 0;
        }
        initExpLevelTable();
        if (level > expLevelTable.length) {
            return expLevelTable[expLevelTable.length - 1];
        }
        return expLevelTable[level - 1];
    }

    /** @category 给当前用户增加经验值，返回增加的经验值 */
    public static int addExp(Context context, String uid, int exp) {
        Log.d(TAG, "add exp :" + exp);
        String product = Build.PRODUCT;
        if (isOldUserCenter()) {
            Log.d(TAG, "product = " + product);
            Log.d(TAG, "Note: this is old user center, uid = " + uid);
        }
        Log.d(TAG, "uid = " + uid);
        // With a null uid nothing is queried or written, but exp is still returned.
        if (uid != null) {
            String date = getDate();
            Log.d(TAG, "uid = " + uid);
            Log.d(TAG, "date = " + date);
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                //利用uid和date查询记录是否已经存在
                String[] projection = new String[] {
                    NAME_COLUMN_UID, NAME_COLUMN_DATE, NAME_COLUMN_EXP
                };

                // The same date-and-uid filter is reused for the update below, so only today's row
                // for this user changes.
                String strWhere = NAME_COLUMN_DATE + " = ? and " + NAME_COLUMN_UID + " = ?";
                String[] strWhereParameters = new String[] {
                    date, uid
                };

                Cursor cursor = cr.query(CONTENT_URI_DATE_EXP, projection, strWhere,
                        strWhereParameters, null);

                //最后构造用于数据修改的contentvalues对象
                ContentValues values = new ContentValues();
                //记入当前uid
                values.put(NAME_COLUMN_UID, uid);

                //记入当前date
                values.put(NAME_COLUMN_DATE, date);

                //记入当前经验值
                values.put(NAME_COLUMN_EXP, exp);

                //已有当天记录时累加经验值
                boolean isHave = false;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        isHave = true;
                        // Index 2 depends on the projection order uid, date, exp.
                        int idExpCol = 2;
                        int expNow = cursor.getInt(idExpCol);
                        // Replaces the plain exp put above with the stored value plus the new
                        // points. For example, 30 stored plus 20 added stores 50.
                        values.put(NAME_COLUMN_EXP, expNow + exp);
                    }
                    cursor.close();
                }
                //执行更新
                if (isHave) {
                    int count = cr.update(CONTENT_URI_DATE_EXP, values, strWhere,
                            strWhereParameters);
                    Log.d(TAG, "count = " + count);
                    // Totals receive only this call's increment, not the day's sum. They are
                    // touched only when the daily update changed at least one row.
                    if (count > 0) {
                        insertTabelExp(context, cr, uid, exp);
                    }
                } else {
                    //没有记录则执行插入操作
                    Uri uri = cr.insert(CONTENT_URI_DATE_EXP, values);
                    // A null insert result leaves the totals table untouched.
                    if (uri != null) {
                        insertTabelExp(context, cr, uid, exp);
                    } else {
                        Log.d(TAG, "Error: uri is null!");
                    }
                }
            }
        }
        return exp;
    }

    /**
     * Builds the day key as yyyy-MM-dd from the device's default time zone, so the day rolls over
     * at local midnight.
     */
    private static String getDate() {
        Date currentdate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(currentdate);
    }

    /**
     * Adds expAdd to the exp read for uid and writes it back with the matching level, or inserts
     * a row with those values when none exists.
     */
    private static void insertTabelExp(Context context, ContentResolver cr, String uid,
            int expAdd) {
        Log.d(TAG, "====== insert table exp : uid = " + uid + " expAdd = " + expAdd);
        //利用uid查询记录是否已经存在
        String[] projection = new String[] {
            NAME_COLUMN_UID, NAME_COLUMN_LEVEL, NAME_COLUMN_EXP
        };

        String strWhere = NAME_COLUMN_UID + " = ?";
        String[] strWhereParameters = new String[] {
            uid
        };

        Cursor cursor = cr.query(CONTENT_URI_EXP, projection, strWhere, strWhereParameters, null);
        int exp = 0;
        int level = 0;
        boolean isHave = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.moveToPosition(0)) {
                    isHave = true;
                    // Indexes 1 and 2 follow the projection uid, level, exp. The stored level is
                    // read but replaced at the recompute below.
                    level = cursor.getInt(1);
                    exp = cursor.getInt(2);
                    Log.d(TAG, "======= level = " + level + " expNow = " + exp);
                }
            }
            cursor.close();
        }
        Log.d(TAG, "isHave = " + isHave);
        exp += expAdd;
        // The level always comes from the new total. For example, 250 stored plus 100 gives 350,
        // which is below 600, so the level is 3.
        level = getLevel(exp);
        ContentValues values = new ContentValues();
        values.put(NAME_COLUMN_UID, uid);
        values.put(NAME_COLUMN_LEVEL, level);
        values.put(NAME_COLUMN_EXP, exp);
        Log.d(TAG, values.toString());
        if (isHave) {
            cr.update(CONTENT_URI_EXP, values, strWhere, strWhereParameters);
        } else {
            cr.insert(CONTENT_URI_EXP, values);
        }
    }

    /**
     * Fills the shared table on first use and keeps it after that. Each slot holds the sum of
     * expTable up to and including that index.
     */
    private static void initExpLevelTable() {
        if (expLevelTable != null) {
            return;
        }
        expLevelTable = new int[expTable.length];
        int expLevel = 0;
        for (int i = 0; i < expTable.length; i++) {
            expLevel += expTable[i];
            expLevelTable[i] = expLevel;
        }
    }
}
