/*
 * Tracks one video's watch time for today and in total, in the xUtils table
 * "video_today_watch_time2". Each row also stores the latest watch time, a watched-today flag, a
 * resend flag and an exercise correct rate. It is keyed by the video key, so each key has one row.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "video_today_watch_time2")
public class EntityVideoTodayWatchTime {

    /**
     * videoKey is the primary key, so saving the same key again refers to the same row.
     */
    @Id
    private String videoKey;

    /**
     * The integer video id is stored next to the key; nothing here derives one from the other.
     */
    private int videoId;

    /** 今日已经观看的时间 */
    private int todayDuration;

    /** 总时间 */
    @Column(column = "totalDuration")
    private int totalDuration;

    /** 最新的观看时间 */
    private long latestWatchTime;

    /** 今天是否看完了 */
    private boolean finishWatchToday;

    /**
     * Starts true, so a new row counts as needing to be sent until it is cleared.
     */
    private boolean isNeedSendAgain = true;

    /**
     * Starts at -1, so a row without a recorded rate can be told apart from a rate of 0.
     */
    @Column(column = "exerciseCorrRate")
    private int exerciseCorrRate = -1;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public int getTodayDuration() {
        return todayDuration;
    }

    public void setTodayDuration(int todayDuration) {
        this.todayDuration = todayDuration;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getLatestWatchTime() {
        return latestWatchTime;
    }

    public void setLatestWatchTime(long latestWatchTime) {
        this.latestWatchTime = latestWatchTime;
    }

    public boolean isFinishWatchToday() {
        return finishWatchToday;
    }

    public void setFinishWatchToday(boolean finishWatchToday) {
        this.finishWatchToday = finishWatchToday;
    }

    public boolean isNeedSendAgain() {
        return isNeedSendAgain;
    }

    public void setNeedSendAgain(boolean needSendAgain) {
        isNeedSendAgain = needSendAgain;
    }

    public int getExerciseCorrRate() {
        return exerciseCorrRate;
    }

    public void setExerciseCorrRate(int exerciseCorrRate) {
        this.exerciseCorrRate = exerciseCorrRate;

    }
}
