package com.dortevio.exoplayer2.play;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Extending PlaybackPreparer makes preparePlayback part of this contract, so ExoPlayerMultiDo and
 * its forwarding proxy both expose it. In ExoPlayerMultiDo, play with a time that was buffered
 * switches to that buffered player instead of playing the active one from that time.
 */
public interface IExoPlayerDo extends PlaybackPreparer {

    /**
     * 播放
     * @param fromTime 播放位置
     */
    public void play(long fromTime);


    /**
     * 暂停
     */
    public void pause();

    /**
     * 结束
     */
    public void stop();

    /**
     * 释放
     */
    public void releasePlayer();

    /**
     * 播放状态
     * @return 是否正播
     */
    public boolean isPlaying();

    /**
     * 预加载后，是否自动播放
     * @param autoPlay
     */
    public void setStartAutoPlay(boolean autoPlay);

    /**
     * 是否自动播放
     * @return true or false
     */
    public boolean isStartAutoPlay();

    /**
     * 设置uniqueKey，通常设置成videoId
     * @param videoKey
     */
    public void setVideoKey(String videoKey);

    /**
     * 返回videoKey
     * @return
     */
    public String getVideoKey();

    /**
     * 设置播放地址，通常设置成m3u8文件地址
     * @param url
     */
    public void setUrl(String url);

    /**
     * 返回播放地址
     * @return
     */
    public String getUrl();

    /**
     * 获取播放器
     * @return 播放器
     */
    public Player getPlayer();

    /**
     * 获取播放视图
     * @return 播放视图
     */
    public PlayerView getPlayerView();

    /**
     * 视频总时长
     * @return 时长 ms
     */
    public long getDuration();

    /**
     * 是否自动下载资源，如果视频没下载完成的话
     * @param isAutoDownload
     */
    public void setAutoDownload(boolean isAutoDownload);

    /**
     * 获取前cache资源画面
     * @return
     */
    public Bitmap getFrameBitmap();

    /**
     * 全屏播放
     * @param fullScreen
     */
    public void setFillScreenPlay(boolean fullScreen);

    /**
     * 是否全屏播放
     * @return true or false
     */
    public boolean isFillScreenPlay();
    /**
     * 获取播放位置
     * @return 当前播放时间 ms
     */
    public long getCurrentPosition();

    /**
     * @param colorTimes 设置色点
     */
    public void setColorPoint(int[] colorTimes);

    /**
     * @param circleTimes 设置空心点
     */
    public void setCirclePoint(int[] circleTimes);


    /**
     * @param speed 播放速度
     */
    public void setPlaySpeed(float speed);

    /**
     * @param enable 显示进度条控制器
     */
    public void showController(boolean enable);

    /**
     * @param hasColor 显示控制器上方背景色
     */
    public void showCtrlTopGapColor(boolean hasColor);

    /**
     * 请求权限
     * @param need
     */
    public void setNeedRequestPermission(boolean need);

    /**
     * 设置播放状态监听
     * @param listener
     */
    public void setEventListener(Player.EventListener listener);

    /**
     * ExoPlayerMultiDo records this listener and reattaches it to every player it buffers or
     * switches to.
     */
    public void setOnShowControllerListener(PlayerControlView.VisibilityListener visibilityListener);

}
