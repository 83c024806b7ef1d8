/*
 * Counts plays per video per month and over a recent window, then decides whether a played video
 * ranks high enough to download. Each play runs on a background thread, synchronized on the class,
 * in three steps: rebuild the recent table when the current month has no rows yet, increment both
 * the monthly and recent counts, then compare the new recent count against the others. Months are
 * stored as year times 100 plus the zero-based calendar month. A cached list of the highest recent
 * counts is cleared on each rebuild and reloaded from the database.
 */
package com.dortevio.exoplayer2.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.dortevio.exoplayer2.ExoUrlKeyGetter;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     记录视频的月度播放次数和最近播放次数，并根据最近播放次数判断是否需要下载视频
 * </p>
 */
public class ExoDownloadJudge {

    public static final int MIN_PLAY_COUNT = 3;
    public static final int MIN_PLAY_TOP_FEW = 7;

    public static final int MAX_DOWN_COUNT = 10;

    /**
     * Cache of the top recent rows, filled by initTopRecentList and emptied when the recent table
     * is rebuilt.
     */
    private static List<EntityExoRecentPlayCount> topRecentList = new ArrayList<>();

    /**
     * Returns at once; all database work happens on a new thread.
     */
    public static void downIfNeed(final Uri uri) {
        new Thread() {
            @Override
            public void run() {
                downIfNeedSync(uri);
            }
        }.start();
    }

    private static void downIfNeedSync(Uri uri) {
        synchronized (ExoDownloadJudge.class) {
            // 第1步：如果当前月份不在表内，就刷新最近播放数据
            refreshEntityRecentPlayIfNeed();

            // 第2步，存储月度播放次数于DB，同时刷新或新增最近播放次数
            int playCount = addPlayCount(uri);

            // 第3步：从最近表中对比，判断是否前多少下载
            if (isNeedDownload(playCount)) {
                startDownload(uri);
                deleteSpareFile();
            }
        }
    }

    /**
     * <p>
     *     检测是否需要刷新最近播放列表
     * </p>
     */
    private static void refreshEntityRecentPlayIfNeed() {
        Calendar calendar = Calendar.getInstance();
        // Any month row for the current month means this month's rebuild has already happened,
        // since addPlayCount writes such a row right after a rebuild.
        Selector needRefreshSelector = Selector.from(EntityExoMonthPlayCount.class).where("time", "=", getTime(calendar));
        Object existing = null;
        try {
            existing = DbUtilHolder.getInstance().findFirst(needRefreshSelector);
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }
        // A DbException during this lookup also skips the rebuild.
        if (existing != null) {
            return;
        }

        PlayerLog.d("开始刷新最近播放数据refreshEntityRecentPlayIfNeed");
        try {
            // Clearing first means the cached top list won't hold rows from the dropped table even
            // if a later step throws.
            topRecentList.clear();
            // 删除最近播放表，以便刷新
            DbUtilHolder.getInstance().dropTable(EntityExoRecentPlayCount.class);

            // 删除最近两个月以外的其他月份的数据
            List<Integer> times = new ArrayList<>();
            // Collects the current month and the month before it, in that order.
            for (int i = 0; i < 2; i++) {
                times.add(getTime(calendar));
                calendar.add(Calendar.MONTH, -1);
            }
            // Month rows outside those two months are deleted, so the window never covers more
            // than the current and previous month.
            WhereBuilder deleteW = WhereBuilder.b("time", "not in", times);
            DbUtilHolder.getInstance().delete(EntityExoMonthPlayCount.class, deleteW);

            // 合并每个月同一个地址的次数
            Map<String, EntityExoRecentPlayCount> recentPlayCountMap = new HashMap<>();
            for (Integer time : times) {
                Selector selector = Selector.from(EntityExoMonthPlayCount.class).where("time", "=", time);
                List<EntityExoMonthPlayCount> monthList = DbUtilHolder.getInstance().findAll(selector);
                for (EntityExoMonthPlayCount month : monthList) {
                    String videoKey = month.getVideoKey();
                    EntityExoRecentPlayCount recent = recentPlayCountMap.get(videoKey);
                    if (recent == null) {
                        recent = new EntityExoRecentPlayCount();
                        recent.setVideoKey(videoKey);
                        recentPlayCountMap.put(videoKey, recent);
                    }
                    // Counts for a key present in both months are summed; right after a month
                    // change, only the previous month has rows, so recent counts equal last
                    // month's totals.
                    recent.setCount(recent.getCount() + month.getCount());
                }
            }

            List<EntityExoRecentPlayCount> recentPlayCounts = new ArrayList<>();
            recentPlayCounts.addAll(recentPlayCountMap.values());
            DbUtilHolder.getInstance().saveAll(recentPlayCounts);

            initTopRecentList();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     *     记录月度播放次数和最近播放次数
     * </p>
     *
     * @return 最近播放次数
     */
    private static int addPlayCount(Uri uri) {
        String key = ExoUrlKeyGetter.generateKey(uri);
        Calendar calendar = Calendar.getInstance();
        // Same encoding as getTime: year times 100 plus the zero-based month, so the first month
        // of a year ends in 00 and the last in 11.
        int month = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH);
        try {
            Selector selector = Selector.from(EntityExoMonthPlayCount.class)
                    .where("videoKey", "=", key)
                    .and("time", "=", month);
            EntityExoMonthPlayCount entityMonth = DbUtilHolder.getInstance().findFirst(selector);
            if (entityMonth == null) {
                entityMonth = new EntityExoMonthPlayCount();
                entityMonth.setVideoKey(key);
                entityMonth.setTime(month);
            }
            entityMonth.setCount(entityMonth.getCount() + 1);

            // Found by primary key, so each video keeps a single recent row that grows across
            // calls until the next monthly rebuild.
            EntityExoRecentPlayCount entityRecent = DbUtilHolder.getInstance().findById(EntityExoRecentPlayCount.class, key);
            if (entityRecent == null) {
                entityRecent = new EntityExoRecentPlayCount();
                entityRecent.setVideoKey(key);
            }
            entityRecent.setCount(entityRecent.getCount() + 1);

            DbUtilHolder.getInstance().saveOrUpdate(entityMonth);
            DbUtilHolder.getInstance().saveOrUpdate(entityRecent);
            // Includes the play just recorded, so a video's first play returns 1.
            return entityRecent.getCount();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Reached only on a DbException; 0 is below MIN_PLAY_COUNT, so no download follows.
        return 0;
    }

    /**
     * <p>
     *     获取播放次数最多的数据
     * </p>
     */
    private static void initTopRecentList() {
        // The true flag requests descending order, so this loads the MAX_DOWN_COUNT + 1 (11) rows
        // with the highest counts.
        Selector selector = Selector.from(EntityExoRecentPlayCount.class).orderBy("count", true).limit(MAX_DOWN_COUNT + 1);
        try {
            topRecentList = DbUtilHolder.getInstance().findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private static List<EntityExoRecentPlayCount> getTopRecentList() {
        // An empty list, whether from a rebuild or an empty table, triggers a fresh database
        // query.
        if (!topRecentList.isEmpty()) {
            return topRecentList;
        }

        initTopRecentList();
        return topRecentList;
    }

    /**
     * @param recentPlayCount 最近播放次数
     * @return
     */
    private static boolean isNeedDownload(int recentPlayCount) {
        if (recentPlayCount < MIN_PLAY_COUNT) {
            return false;
        }
        // Counts every recent row, this video's own included, whose count is at least the given
        // value; ties count against the video.
        String sql = "select count(*) from " + EntityExoRecentPlayCount.TABLE_NAME + " where count >= " + recentPlayCount;
        SQLiteDatabase sqLiteDatabase = DbUtilHolder.getInstance().getDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor == null) {
            return false;
        }
        try {
            if (cursor.moveToFirst()) {
                long count = cursor.getLong(0);
                // For example, a count of 5 with 4 rows at 5 or more gives true, while 7 such rows
                // gives false, so only roughly the top six qualify.
                if (count < MIN_PLAY_TOP_FEW) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } finally {
            cursor.close();
        }
    }

    private static void startDownload(Uri uri) {
        PlayerLog.d("exo开始下载视频");
    }

    private static void deleteSpareFile() {

    }

    /**
     * Uses the calendar passed in, so the refresh loop can step it back one month at a time and
     * read each month's value.
     */
    private static int getTime(Calendar calendar) {
        int time = calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH);
        return time;
    }
}
