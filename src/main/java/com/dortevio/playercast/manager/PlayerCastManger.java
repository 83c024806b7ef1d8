/*
 * A process-wide holder of casting session state, such as the cast state, video id, float-button
 * flags, launch intent and playing position. Two setters keep the position consistent: setting a
 * different video id, or setting the state to NONE, resets it to 0. The instance is created once
 * under double-checked locking, but its fields are read and written with no synchronization.
 */
package com.dortevio.playercast.manager;

import android.content.Intent;

import com.dortevio.playercast.entity.PlayerCastState;
import com.dortevio.teachingvideo.utils.PlayerLog;

/**
 * 播放器页面信息管理类
 */

public class PlayerCastManger {
    private static PlayerCastManger instance;
    /**
     * Null until first set, so getCastState can return null rather than NONE.
     */
    private PlayerCastState mPlayerCastState;
    private String mVideoId;
    private String mWifi;
    private boolean mIsVisible;
    private long mActivityHashCode;
    private boolean isSmallScreen;// 是否切换为小窗播放，设置小窗窗口投屏时不进入投屏设备选择页面
    private boolean isShowFloatBtn = false;// 是否显示悬浮按钮
    private boolean showFloatBtnEnable = true;// 显示悬浮按钮开关
    private Intent mIntent; //启动投屏界面的intent
    private String mIntentActivityName; //启动投屏界面的Activity名字
    /**
     * Whole seconds; PlayerCastInterface multiplies by 1000 to return milliseconds.
     */
    private int playingPosition;      //从播放器跳转投屏时记录的位置
    private boolean isFinishPlayActivity = true;     //从播放器跳转投屏时是否关闭播放器

    private PlayerCastManger() {
        isSmallScreen = false;
        isShowFloatBtn = false;
    }

    public static PlayerCastManger getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads from both building an
            // instance.
            synchronized (PlayerCastManger.class) {
                if (instance == null) {
                    PlayerLog.d("新实例PlayerCastManger");
                    instance = new PlayerCastManger();
                }
            }
        }
        return instance;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String mVideoId) {
        // The position is kept only when the same non-null id is set again. With id A and a stored
        // 120, setVideoId(A) keeps 120, but setVideoId(B) or setVideoId(null) resets it to 0.
        if (this.mVideoId == null || !this.mVideoId.equals(mVideoId)) {
            setPlayingPosition(0);
        }
        this.mVideoId = mVideoId;
    }

    public String getWifi() {
        return mWifi;
    }

    public void setWifi(String mWifi) {
        this.mWifi = mWifi;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setIsVisible(boolean mIsVisible) {
        this.mIsVisible = mIsVisible;
    }

    public long getActivityHashCode() {
        return mActivityHashCode;
    }

    public void setActivityHashCode(long mActivityHashCode) {
        this.mActivityHashCode = mActivityHashCode;
    }

    public boolean isSmallScreen() {
        return isSmallScreen;
    }

    public void setSmallScreen(boolean smallScreen) {
        isSmallScreen = smallScreen;
    }

    public boolean isShowFloatBtn() {
        return isShowFloatBtn;
    }

    public void setShowFloatBtn(boolean showFloatBtn) {
        isShowFloatBtn = showFloatBtn;
    }

    public boolean isShowFloatBtnEnable() {
        return showFloatBtnEnable;
    }

    public void setShowFloatBtnEnable(boolean showFloatBtnEnable) {
        this.showFloatBtnEnable = showFloatBtnEnable;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        this.mIntent = intent;
    }

    public String getIntentActivityName() {
        return mIntentActivityName;
    }

    public void setIntentActivityName(String intentActivityName) {
        this.mIntentActivityName = intentActivityName;
    }

    public PlayerCastState getCastState() {
        return mPlayerCastState;
    }

    public void setPlayerCastState(PlayerCastState playerCastState) {
        mPlayerCastState = playerCastState;
        // NONE clears the position; DEVICE_SELCET and CAST_CONTROL leave it unchanged.
        if (playerCastState == PlayerCastState.NONE) {
            setPlayingPosition(0);
        }
    }

    public boolean isFinishPlayActivity() {
        return isFinishPlayActivity;
    }

    public void setFinishPlayActivity(boolean finishPlayActivity) {
        isFinishPlayActivity = finishPlayActivity;
    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }
}
