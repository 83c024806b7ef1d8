/*
 * Limits playback to a slot [start, end] in the player's time units, where a negative bound means
 * that side has no limit. setTimeSlot stores the pair, or null when both bounds are negative, and
 * works out the slot duration. The adjust methods shift and clamp the displayed time and duration
 * to the slot, and getNewPlayTime raises a requested position to the start. checkTime takes the
 * current position: before the slot it plays from the start, and past the end it pauses and fires
 * the player's play-end once, using isPlaying to track this.
 */
package com.dortevio.player.util;

import com.dortevio.exoplayer2.ExoPlayerView;
import com.dortevio.teachingvideo.avyplayer.AvyMediaPlayerView;
import com.dortevio.teachingvideo.utils.IMyPlayer;
import com.dortevio.teachingvideo.utils.PlayerLog;

/**
 * 时间段播放工具 优先级高于播放器默认时间点
 * 提示:
 * 开局后和切换视频时 可能不及时 需要业务子类初始化完成后使用播放器seekTo或者play方法 或者直接调用checkTime方法
 */
public class PlayTimeSlotUtil {

    private int[] timeSlot;
    
    private IMyPlayer myPlayer;

    public PlayTimeSlotUtil(IMyPlayer myPlayer){
        this.myPlayer = myPlayer;
    }

    /**
     * 播放时间段
     * [startTime,endTime]
     */
    public static boolean isTimeSlotEmpty(int[] timeSlot) {
        // A null array or one whose length is not 2 counts as empty.
        if (timeSlot == null || timeSlot.length != 2) {
            return true;
        }
        return timeSlot[0] < 0 && timeSlot[1] < 0;
    }

    public void setTimeSlot(int startTime, int endTime) {
        // Example: (-1, 60000) gives realStart 0 and duration 60000; (5000, 3000) gives -1,
        // meaning no end limit.
        this.timeSlot = (startTime < 0 && endTime < 0) ? null : new int[]{startTime, endTime};
        int realStart = startTime >= 0 ? startTime : 0;
        playTimeSlotDuration = endTime > realStart ? (endTime - realStart) : -1;
    }

    public int[] getTimeSlot() {
        return timeSlot;
    }

    public int[] getTimeSlotNotNull() {
        return timeSlot == null ? new int[]{-1, -1} : timeSlot;
    }

    public long getNewPlayTime(long playTime) {
        // The long is cast to int, so values beyond the int range wrap.
        return getNewPlayTime((int) playTime);
    }
    
    public int getStartTime(){
        return timeSlot == null ? -1 : timeSlot[0];
    }

    /**
     * 从0开始
     */
    public int getStartTimeOrZero(){
        return timeSlot != null && timeSlot[0] >= 0 ? timeSlot[0] : 0;
    }

    public int adjustShowPlayTime(int showTime){
        if(getStartTime() >= 0){
            // Example: with start 5000, showTime 8000 becomes 3000 and showTime 3000 becomes 0.
            showTime -= getStartTime();
            showTime = (showTime < 0) ? 0 : showTime;
        }
        return showTime;
    }

    public int getEndTime(){
        return timeSlot == null ? -1 : timeSlot[1];
    }

    public int adjustShowDuration(int showDuration){
        // 时间段的最大时长
        if(getSlotDuration() > 0){
            // Example: slot 5000 to 65000 has duration 60000, so showDuration 90000 is capped at
            // 60000; without a duration, only the start is subtracted.
            showDuration = showDuration < getSlotDuration() ? showDuration : getSlotDuration();
        }
        else {
            if(getStartTime() >= 0){
                showDuration -= getStartTime();
                showDuration = (showDuration < 0) ? 0 : showDuration;
            }
        }
        return showDuration;
    }

    public int getNewPlayTime(int playTime) {
        // A start of -1 leaves every non-negative time unchanged.
        if (timeSlot != null && playTime < timeSlot[0]) {
            PlayerLog.d("[PlayTimeSlotUtil]adjust play time by timeSlot " + timeSlot[0]);
            playTime = timeSlot[0];
        }
        return playTime;
    }

    /*
     * 当前播放时间段时长
     * <=0时 无结束时间限制
     */
    private int playTimeSlotDuration = -1;

    /**
     * Makes sure doPlayEnd fires only once per overrun until a position inside the slot, or one
     * before it, sets the flag again.
     */
    private boolean isPlaying;

    public int getSlotDuration() {
        return playTimeSlotDuration;
    }

    public void checkTime(long time){
        if(timeSlot == null){
            return;
        }
        // Being before the start is checked first, so a time below the start never triggers the
        // end handling.
        if(timeSlot[0] >= 0 && time < timeSlot[0]){
            PlayerLog.d(PlayTimeSlotUtil.class.getSimpleName() + " checkTime " + time + " not in slot [" + timeSlot[0] + 
                    "," + timeSlot[1] + "]");
            myPlayer.play(timeSlot[0]);
            isPlaying = true;
        }
        else if(timeSlot[1] >= 0 && time > timeSlot[1]){
            PlayerLog.d(PlayTimeSlotUtil.class.getSimpleName() + " checkTime " + time + " not in slot [" + timeSlot[0] 
                    + "," + timeSlot[1] + "]");
            myPlayer.pause();
            // doPlayEnd is called only for ExoPlayerView and AvyMediaPlayerView; any other player
            // is just paused.
            if (isPlaying) {
                if (myPlayer instanceof ExoPlayerView) {
                    ((ExoPlayerView) myPlayer).doPlayEnd();
                    
                } else if (myPlayer instanceof AvyMediaPlayerView) {
                    ((AvyMediaPlayerView) myPlayer).doPlayEnd();
                }
                isPlaying = false;
            }
        }
        else {
            // A time inside the slot marks playback as running, so the next overrun fires play-end
            // again.
            isPlaying = true;
        }
    }
    
}
