/*
 * Measures playback time for each named recorder, scaled by playback speed. Each PlayTimeItem
 * keeps an accumulated total and a start timestamp, where -1 means it is not timing. record() adds
 * the elapsed time since the start, multiplied by the speed, to the total and stops timing;
 * consume() records, returns the total and clears it. The *All methods send a start, record or
 * speed change to every registered item, so a normal cycle is setStartTimeAll when playback
 * starts, recordAll when it pauses, and consume to read the result.
 */
package com.dortevio.player.util;

import android.os.SystemClock;

import com.dortevio.teachingvideo.utils.PlayerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放时间记录器
 */
public class PlayTimeRecorder {

    private Map<String, PlayTimeItem> timeMap;

    public PlayTimeRecorder() {
        this.timeMap = new HashMap<>();
    }

    /**
     * 注册记录器
     * 注意避免和已有RecorderName重名
     */
    public void registerRecorder(String recorderName) {
        // A repeated name keeps the existing item and the time it has already gathered.
        if (timeMap.containsKey(recorderName)) {
            return;
        }
        timeMap.put(recorderName, new PlayTimeItem(recorderName));
    }

    /**
     * 移除记录器
     */
    public void unRegisterRecorder(String recorderName) {
        timeMap.remove(recorderName);
    }

    /**
     * 重置
     *
     * @param recorderName 记录器名
     */
    public void reset(String recorderName) {
        PlayTimeItem playTimeItem = timeMap.get(recorderName);
        if (playTimeItem == null) {
            return;
        }
        playTimeItem.reset();
    }

    /**
     * 获取当前累计播放时间
     * 并重置计时
     */
    public long consume(String recorderName) {
        PlayTimeItem playTimeItem = timeMap.get(recorderName);
        if (playTimeItem == null) {
            // An unregistered name returns 0, the same value as a recorder with no time recorded.
            return 0;
        }
        long result = playTimeItem.consume();
        PlayerLog.dd("[PlayTimeRecorder] consume " + recorderName + " " + result);
        return result;
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度，小于等于0时忽略
     */
    public void setSpeedAll(float speed) {
        if (speed <= 0) {
            return;
        }
        for (PlayTimeItem item : timeMap.values()) {
            item.setSpeed(speed);
        }
        PlayerLog.dd("[PlayTimeRecorder] speed " + speed);
    }

    /**
     * 记录播放时间
     */
    public void recordAll() {
        for (PlayTimeItem item : timeMap.values()) {
            item.record();
        }
    }

    /**
     * 准备开始播放时设置（适用于从未播放状态下准备播放）
     *
     * @param startTime 开始时间 通常为SystemClock.elapsedRealtime()
     */
    public void setStartTimeAll(long startTime) {
        for (PlayTimeItem item : timeMap.values()) {
            item.setStartTime(startTime);
        }
    }

    /**
     * 实际播放时间记录类
     * 带速率的播放时间记录
     */
    private static class PlayTimeItem {

        private String name;

        public PlayTimeItem(String name) {
            this.name = name;
        }

        // 实际播放时间(上次播放时间 + 本次播放时间)
        private long recordTime = 0;

        // 准备计时开始时间
        private long recordStartTime = -1;

        // 播放速度
        private float speed = 1;

        /**
         * 获取当前累计播放时间
         * 并重置计时
         */
        public long consume() {
            // Recording first closes any open segment, so time still being measured is included
            // before the total is cleared.
            record();
            long result = recordTime;
            recordTime = 0;
            return result;
        }

        /**
         * 记录时间
         */
        public void record() {
            if (recordStartTime != -1) {
                long currentTime = SystemClock.elapsedRealtime();
                // Example: start 10000, now 13000, speed 1.5 gives 4500; the cast to long drops
                // any fraction.
                long newRecord = (long) ((currentTime - recordStartTime) * speed);
                recordTime += newRecord;
                PlayerLog.dd("[PlayTimeItem]" + name + "record new duration " + newRecord + " final " + recordTime);
                // 重置
                recordStartTime = -1;
            }
        }

        /**
         * 更改倍速
         */
        public void setSpeed(float newSpeed) {
            if (newSpeed <= 0) {
                return;
            }
            // While timing, the open segment is closed at the old speed and restarted from now, so
            // each segment is scaled by the speed that was in effect during it.
            if (recordStartTime != -1) {
                // 准备记录或已经开始记录(曾经播放过 recordStartTime更新)
                // 记录阶段时间
                record();
                // 重新设置开始时间
                setStartTime();
            }
            speed = newSpeed;
        }

        /**
         * 重置
         */
        private void reset() {
            recordTime = 0;
            recordStartTime = -1;
        }

        private void setStartTime() {
            recordStartTime = SystemClock.elapsedRealtime();
        }

        /**
         * Replaces the start without recording first, so time since an earlier start is lost if
         * the item was already timing.
         */
        public void setStartTime(long startTime) {
            recordStartTime = startTime;
        }

    }

}
