/*
 * A single flag shared by the three intent methods and by reallyPlay. The caller sets the intent
 * and calls reallyPlay once playback has actually begun.
 */
package com.dortevio.teachingvideo.utils;

/**
 * 记录用户是否要播放：play/pause/cancel 改变意图；播放器真正开始播放（reallyPlay）时，若用户
 * 已不想播放（例如准备期间点了暂停），立即暂停
 */
public class VideoPlayOnPauseUtil {
    private final IMyPlayer player;
    /**
     * Starts false, so reallyPlay pauses a player that starts before play() was called.
     */
    private boolean needPlay;

    public VideoPlayOnPauseUtil(IMyPlayer player) {
        this.player = player;
    }

    public void play() {
        needPlay = true;
    }

    public void pause() {
        needPlay = false;
    }

    /** 取消尚未开始的播放 */
    public void cancel() {
        needPlay = false;
    }

    public boolean isNeedPlay() {
        return needPlay;
    }

    public void reallyPlay() {
        // Only a player that is actually playing is paused; a null player or one already stopped
        // is left as it is.
        if (!needPlay && player != null && player.isPlaying()) {
            player.pause();
        }
    }
}
