/*
 * Reads and writes a user's daily-task rows and reward-box claims through the provider addressed
 * by DayTaskConent. Each query, update and delete selects rows by a date string together with the
 * current uid, so records are kept per user per day. createDayTask inserts today's row,
 * setFinishTask later sets its finish flag, and isFinishTask reads that flag back. getSevenDayTask
 * and getCurrency call isFinishTask for several dates. The uid comes from the context argument,
 * but the resolver comes from the weakly held Context given at construction, and every method
 * skips its database work once that Context is gone.
 */
package com.dortevio.dbrelated.gameplatform;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dortevio.tools.CalendarTool;
import com.dortevio.tools.Tool;
import com.dortevio.tools.UserCenterTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每日任务数据库操作类
 *
 */
public class DayTaskOper {
    private static final String TAG = "DayTaskOper";

    /**
     * A weak reference does not keep the Context reachable. It stays null when the constructor
     * received null, and then getContentResolver returns null.
     */
    private WeakReference<Context> weakRef;

    public DayTaskOper(Context context) {
        if (context != null) {
            weakRef = new WeakReference<Context>(context);
        }
    }

    public Context getContext() {
        return (weakRef != null) ? weakRef.get() : null;
    }

    /**
     * Returns null when no Context was given or it has been collected. Each caller checks for null
     * and then returns its default without touching the database.
     */
    public ContentResolver getContentResolver() {
        Context context = getContext();
        return (context != null) ? context.getContentResolver() : null;
    }

    /**
     * 一周的日期数据
     *
     * @return
     */
    public List<DateData> getSevenDayTask(Context context) {

        List<DateData> dataList = new ArrayList<DateData>();

        // Dates are matched by string equality. The format from getTodayDay must therefore equal
        // that of the entries from getWeekDates, or no entry is flagged as today and all of them
        // stay front days.
        String todayDate = CalendarTool.getTodayDay();
        List<String> weekDates = Tool.getWeekDates(todayDate);

        // Starts true and turns false at today's entry. Entries before today are front days, and
        // entries after today are neither front days nor today. Example: if today is the third
        // date, entries 0 and 1 are front days, entry 2 is today, and entries 3 onward are later
        // days.
        boolean isFrontDay = true; // 初始化为true
        for (int i = 0; i < weekDates.size(); ++i) {
            String weekDate = weekDates.get(i);
            DateData data = new DateData();

            // 是否今天
            if (weekDate.equals(todayDate)) {
                data.isTodayDay = true;
                isFrontDay = false;
            } else {
                data.isTodayDay = false;
            }

            // 是否今天之前的几天
            data.isFrontDay = isFrontDay;

            // 如果不是前面几天和不是今天 设为false
            if (!(isFrontDay) && !(data.isTodayDay)) {
                // Later days are marked unfinished without a database query.
                data.isFinish = false;
            } else {
                // Front days and today query the finish flag stored for that exact date, and a
                // missing row reads as not finished.
                boolean isFinish = isFinishTask(context, weekDate); // 是否完成每日任务的标记
                data.isFinish = isFinish;
            }

            dataList.add(data);
        }

        return dataList;
    }

    /**
     * 获取任务
     *
     * @param context
     * @return 返回每日任务
     */
    public ContentValues getDayTask(Context context) {
        // Looks up today's row for the current uid by delegating with today's date string.
        String date = CalendarTool.getTodayDay();
        log("date = " + date);
        return getDayTask(context, date);
    }

    /**
     * 获取该时间内的游戏任务
     *
     * @param context
     * @param date
     * @return 返回游戏任务
     */
    public ContentValues getDayTask(Context context, String date) {
        // Stays null when there is no resolver, the query returns no cursor, or no row matches, so
        // callers such as getPath test for null.
        ContentValues taskMission = null;
        String uid = UserCenterTool.getUID(context);
        log("uid = " + uid);
        ContentResolver resover = getContentResolver();
        if (resover != null) {
            boolean isHasData = false;
            // The order of this projection fixes the cursor indexes 0 to 10 read below. Adding or
            // reordering a column here means changing every getInt and getString index.
            String[] projection = new String[]{DayTaskConent.NAME_COLUMN_UID,
                    DayTaskConent.NAME_COLUMN_SYNC_TYPE_INDEX,
                    DayTaskConent.NAME_COLUMN_SYNC_GAME_ID,
                    DayTaskConent.NAME_COLUMN_SYNC_UNIT_ARRAY,
                    DayTaskConent.NAME_COLUMN_TRAVEL_GRADE,
                    DayTaskConent.NAME_COLUMN_TRAVEL_SUBJECT_INDEX,
                    DayTaskConent.NAME_COLUMN_TRAVEL_SPECIAL_INDEX,
                    DayTaskConent.NAME_COLUMN_DATE,
                    DayTaskConent.NAME_COLUMN_FINISH_DAY_TASK,
                    DayTaskConent.NAME_COLUMN_RESOURCE_TYPE,
                    DayTaskConent.NAME_COLUMN_PATH};
            String selection = DayTaskConent.NAME_COLUMN_DATE + " = ? and "
                    + DayTaskConent.NAME_COLUMN_UID + " = ?";
            String[] selectionArgs = {date, uid};

            Cursor cursor = resover.query(DayTaskConent.CONTENT_URI_DAY_TASK,
                    projection, selection, selectionArgs, null);

            if (cursor != null) {
                // Only the first matching row is copied. Any further rows with the same date and
                // uid are ignored.
                if (cursor.moveToFirst()) {
                    if (!(isHasData)) {
                        taskMission = new ContentValues();
                    }
                    taskMission.put(DayTaskConent.NAME_COLUMN_UID,
                            cursor.getString(0));
                    taskMission.put(DayTaskConent.NAME_COLUMN_SYNC_TYPE_INDEX,
                            cursor.getInt(1));
                    taskMission.put(DayTaskConent.NAME_COLUMN_SYNC_GAME_ID,
                            cursor.getInt(2));
                    taskMission.put(DayTaskConent.NAME_COLUMN_SYNC_UNIT_ARRAY,
                            cursor.getString(3));
                    taskMission.put(DayTaskConent.NAME_COLUMN_TRAVEL_GRADE,
                            cursor.getInt(4));
                    taskMission.put(
                            DayTaskConent.NAME_COLUMN_TRAVEL_SUBJECT_INDEX,
                            cursor.getInt(5));
                    taskMission.put(
                            DayTaskConent.NAME_COLUMN_TRAVEL_SPECIAL_INDEX,
                            cursor.getInt(6));
                    taskMission.put(DayTaskConent.NAME_COLUMN_DATE,
                            cursor.getString(7));
                    taskMission.put(
                            DayTaskConent.NAME_COLUMN_FINISH_DAY_TASK,
                            cursor.getInt(8));
                    taskMission.put(DayTaskConent.NAME_COLUMN_RESOURCE_TYPE,
                            cursor.getInt(9));
                    taskMission.put(DayTaskConent.NAME_COLUMN_PATH,
                            cursor.getString(10));
                }

                cursor.close();
            }
        }

        return taskMission;
    }

    /**
     * 获取每日任务的路径
     *
     * @param context
     * @return 返回每日任务的路径
     */
    public String getPath(Context context) {
        String path = null;
        ContentValues contentValues = getDayTask(context);
        if (contentValues != null) {
            // The path stored in today's task row, or null when there is no task today.
            path = contentValues.getAsString(DayTaskConent.NAME_COLUMN_PATH);
        }
        return path;
    }

    /**
     * 删除每日任务
     *
     * @param context
     */
    public void deleteDayTask(Context context) {
        String uid = UserCenterTool.getUID(context);
        log("uid = " + uid);
        // Only today's rows are removed. Rows for earlier dates stay, so getSevenDayTask and
        // getCurrency still see them.
        String date = CalendarTool.getTodayDay();
        log("date = " + date);

        ContentResolver resover = getContentResolver();
        if (resover != null) {
            String selection = DayTaskConent.NAME_COLUMN_DATE + " = ? and "
                    + DayTaskConent.NAME_COLUMN_UID + " = ?";
            String[] selectionArgs = {date, uid};

            resover.delete(DayTaskConent.CONTENT_URI_DAY_TASK, selection,
                    selectionArgs);
        }
    }

    /**
     * 创建每日任务 如果当天的任务已经完成则不写入
     *
     * @param context
     */
    public void createDayTask(Context context, ContentValues contentValues) {
        // Only a row for today already flagged finished blocks the insert. An existing unfinished
        // row does not stop another insert here.
        if (!(isFinishTask(context))) {
            ContentResolver resover = getContentResolver();
            if (resover != null) {
                // uid
                String uid = UserCenterTool.getUID(context);
                // 今天日期
                String date = CalendarTool.getTodayDay();

                if (contentValues != null) {
                    // The caller's ContentValues is changed in place. uid and date overwrite
                    // anything the caller put under those keys, so the row is keyed to the current
                    // user and today.
                    contentValues.put(DayTaskConent.NAME_COLUMN_UID, uid);
                    contentValues.put(DayTaskConent.NAME_COLUMN_DATE, date);

                    log(contentValues.toString());

                    resover.insert(DayTaskConent.CONTENT_URI_DAY_TASK,
                            contentValues);
                }
            }
        }
    }

    /**
     * 当天是否完成每日任务
     *
     * @param context
     * @return
     */
    public boolean isFinishTask(Context context) {
        // Checks today's finish flag by delegating with today's date string.
        return isFinishTask(context, CalendarTool.getTodayDay());
    }

    /**
     * 指定日期是否完成每日任务
     *
     * @param context
     * @param date
     * @return
     */
    public boolean isFinishTask(Context context, String date) {
        // Defaults to false when there is no resolver, no cursor or no row for the date, so a day
        // with no row counts as not finished.
        boolean isFinishTask = false;
        String uid = UserCenterTool.getUID(context);
        ContentResolver resover = getContentResolver();

        if (resover != null) {
            String[] projection = new String[]{DayTaskConent.NAME_COLUMN_FINISH_DAY_TASK};

            String selection = DayTaskConent.NAME_COLUMN_DATE + " = ? and "
                    + DayTaskConent.NAME_COLUMN_UID + " = ?";
            String[] selectionArgs = new String[]{date, uid};

            Cursor cursor = resover.query(DayTaskConent.CONTENT_URI_DAY_TASK,
                    projection, selection, selectionArgs, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the value 1 counts as finished, and 0 or any other value gives false.
                    isFinishTask = (cursor.getInt(0) == 1);
                }

                cursor.close();
            }
        }

        log("isFinishTask = " + isFinishTask);
        return isFinishTask;
    }

	/*
	 * 获取宝箱价值
	 */
    public int getCurrency(Context context) {
        int currency = 0;

        // values[0] is today and values[4] is four days ago. Calendar.add with a negative day
        // count carries across month and year boundaries.
        boolean[] values = new boolean[5];
        for (int i = 0; i < 5; ++i) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 0 - i);

            String date = CalendarTool.getDate(calendar);
            values[i] = isFinishTask(context, date);

            log(" date = " + date + " values[" + i + "] = " + values[i]);
        }

        // 从今天往前连续完成任务的天数决定宝箱价值
        int[] currencys = {10, 15, 20, 25, 40};
        // index ends at the last position of an unbroken run of finished days that starts today,
        // and the loop stops at the first unfinished day. Example: finished today, yesterday and
        // two days ago but not three days ago gives index 2 and currency 20. If today is
        // unfinished, index stays -1 and currency is 0. Five finished days give 40.
        int index = -1;
        for (int i = 0; i < 5 && values[i]; ++i) {
            index = i;
        }
        if (index >= 0) {
            currency = currencys[index];
        }

        log(" index = " + index + " currency = " + currency);

        return currency;
    }

    /**
     * 设置已经领取宝箱奖励
     *
     * @param context
     */
    public void setTakeBoxDayTask(Context context) {
        ContentResolver resover = getContentResolver();

        if (resover != null) {
            // Inserts a claim row holding only uid and today's date into the box table.
            // isTakeBoxDayTask treats any such row as a claim.
            String uid = UserCenterTool.getUID(context);
            // 今天日期
            String date = CalendarTool.getTodayDay();

            ContentValues contentValues = new ContentValues();
            contentValues.put(DayTaskConent.NAME_COLUMN_UID, uid);
            contentValues.put(DayTaskConent.NAME_COLUMN_DATE, date);

            resover.insert(DayTaskConent.CONTENT_URI_DAY_TASK_BOX,
                    contentValues);
        }
    }

    public boolean isTakeBoxDayTask(Context context) {
        // Checks today's claim by delegating with today's date string.
        return isTakeBoxDayTask(context, CalendarTool.getTodayDay());
    }

    /**
     * 是否领取了宝箱奖励
     *
     * @param context
     * @return
     */
    public boolean isTakeBoxDayTask(Context context, String date) {
        boolean isTakeBoxDayTask = false;

        String uid = UserCenterTool.getUID(context);
        ContentResolver resover = getContentResolver();

        if (resover != null) {
            String selection = DayTaskConent.NAME_COLUMN_DATE + " = ? and "
                    + DayTaskConent.NAME_COLUMN_UID + " = ?";
            String[] selectionArgs = new String[]{date, uid};

            // A null projection is enough because the code only tests whether a matching row
            // exists.
            Cursor cursor = resover.query(
                    DayTaskConent.CONTENT_URI_DAY_TASK_BOX, null, selection,
                    selectionArgs, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isTakeBoxDayTask = true;
                }

                cursor.close();
            }
        }

        // 如果已经领取了就是 true 否则为false
        log("isTakeBoxDayTask = " + isTakeBoxDayTask);
        return isTakeBoxDayTask;
    }

    /**
     * 设置任务是否完成了
     *
     * @param context
     * @param isFinishTask
     */
    public void setFinishTask(Context context, boolean isFinishTask) {
        String uid = UserCenterTool.getUID(context);
        log("uid = " + uid);

        String date = CalendarTool.getTodayDay();
        log("date = " + date);

        ContentResolver resover = getContentResolver();
        if (resover != null) {
            String[] projection = new String[]{DayTaskConent.NAME_COLUMN_UID,
                    DayTaskConent.NAME_COLUMN_DATE};

            String selection = DayTaskConent.NAME_COLUMN_DATE + " = ? and "
                    + DayTaskConent.NAME_COLUMN_UID + " = ?";
            String[] selectionArgs = {date, uid};

            // This query only checks that today's row exists. The update then reuses the same
            // selection, so every row for today and this uid receives the flag.
            Cursor cursor = resover.query(DayTaskConent.CONTENT_URI_DAY_TASK,
                    projection, selection, selectionArgs, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(
                            DayTaskConent.NAME_COLUMN_FINISH_DAY_TASK,
                            (isFinishTask ? 1 : 0));

                    // The flag is written as 1 or 0, the form isFinishTask reads back.
                    resover.update(DayTaskConent.CONTENT_URI_DAY_TASK,
                            contentValues, selection, selectionArgs);
                }
                cursor.close();
            } else {

                // Reached only when the query returns no cursor. An empty cursor skips the update
                // without logging.
                log(3, "Error: no day task today!");
            }
        }
    }

    private static void log(String msg) {
        log(1, msg);
    }

    /**
     * The body is empty, so every log call in this class has no effect.
     */
    private static void log(int type, String msg) {
    }
}
