/*
 * Maps one row of exo_month_play_count through xUtils annotations: an id, a video key, a month
 * stamp and a count, with plain getters and setters.
 */
package com.dortevio.exoplayer2.download;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One row per video key and month with that month's play count; time is year * 100 + zero-based
 * month, as ExoDownloadJudge.getTime gives it.
 */
@Table(name = EntityExoMonthPlayCount.TABLE_NAME)
public class EntityExoMonthPlayCount {
    public final static String TABLE_NAME = "exo_month_play_count";

    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "videoKey")
    private String videoKey;

    /**
     * For zero-based month index 11 of year y this holds y * 100 + 11, so stamps of one year sort
     * by month.
     */
    @Column(column = "time")
    private int time;

    @Column(column = "count")
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
