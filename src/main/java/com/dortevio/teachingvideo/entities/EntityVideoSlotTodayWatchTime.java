/*
 * Tracks today's and total watch time of one time slot of a video, in the xUtils table
 * "video_slot_today_watch_time2". Each row stores the slot's start and end, the latest watch time,
 * a watched-today flag, a resend flag and an exercise correct rate. It mirrors
 * EntityVideoTodayWatchTime, which has the same fields, but is keyed by an int id instead of the
 * video key.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "video_slot_today_watch_time2")
public class EntityVideoSlotTodayWatchTime {

    /**
     * An int primary key. Unlike the string keys of the other entities here, it has no
     * NoAutoIncrement annotation.
     */
    @Id
    private int id;

    /**
     * videoKey is an ordinary column, not the key, so nothing here stops several slot rows from
     * sharing one videoKey.
     */
    private String videoKey;

    /** 开始时间 */
    private int slotStart;

    /** 结束时间 */
    private int slotEnd;

    /** 今日已经观看该时段的时间 */
    private int todayDuration;

    /** 总时间 */
    @Column(column = "totalDuration")
    private int totalDuration;

    /** 最新的观看时间 */
    private long latestWatchTime;

    /** 今天是否看完了 */
    private boolean finishWatchToday;

    /**
     * Starts true, so a new row counts as needing to be sent until setNeedSendAgain(false) is
     * called.
     */
    private boolean isNeedSendAgain = true;

    /**
     * Starts at -1, which keeps "no rate recorded" apart from a real rate of 0.
     */
    @Column(column = "exerciseCorrRate")
    private int exerciseCorrRate = -1;

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public int getSlotStart() {
        return slotStart;
    }

    public void setSlotStart(int slotStart) {
        this.slotStart = slotStart;
    }

    public int getSlotEnd() {
        return slotEnd;
    }

    public void setSlotEnd(int slotEnd) {
        this.slotEnd = slotEnd;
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

    /**
     * Stores the value unchecked; -1 and values outside 0 to 100 are accepted.
     */
    public void setExerciseCorrRate(int exerciseCorrRate) {
        this.exerciseCorrRate = exerciseCorrRate;

    }
}
