/*
 * Holds the values PlayerCastView shares with its child views: video id and URL, the RemoteItem
 * built from the URL, the floating-button origin flag, the start time and an optional play time
 * slot. Fields stay null, false or 0 until their setters run.
 */
package com.dortevio.playercast.ui;

import com.dortevio.playercast.entity.RemoteItem;

public class PlayerCastViewData {

    private String mVideoId;//视频ID
    private String mVideoUrl;//视频地址
    private boolean mIsFromFloatView = false;//判断是否是从floatview中进入的投屏
    private int[] playTimeSlot;
    private long mStartPlayTime;//开始播放的时间
    private RemoteItem mRemoteItem;


    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public boolean isFromFloatView() {
        return mIsFromFloatView;
    }

    public void setIsFromFloatView(boolean mIsFromFloatView) {
        this.mIsFromFloatView = mIsFromFloatView;
    }

    /**
     * Stored as {start, end}. getPlayTimeSlot returns null until this runs, then returns the array
     * itself, not a copy.
     */
    public void setPlayTimeSlot(int start, int end) {
        playTimeSlot = new int[]{start, end};
    }

    public int[] getPlayTimeSlot() {
        return playTimeSlot;
    }

    public PlayerCastViewData() {
        mStartPlayTime = 0;
    }

    public long getStartPlayTime() {
        return mStartPlayTime;
    }


    /**
     * PlayerCastView sets this on each startCast and zeroes it after starting a cast from the
     * device list.
     */
    public void setStartPlayTime(long startPlayTime) {
        this.mStartPlayTime = startPlayTime;
    }

    public RemoteItem getRemoteItem() {
        return mRemoteItem;
    }

    public void setRemoteItem(RemoteItem mRemoteItem) {
        this.mRemoteItem = mRemoteItem;
    }
}
