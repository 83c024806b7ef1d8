/*
 * All fields are public and unchecked. BaseIns.set(BaseIns) copies each field by hand into a fresh
 * InsData and copies the three arrays through CopyHelper, so any new field added here must also be
 * copied there.
 */
package com.dortevio.dmplayer.engine;

/**
 * 一条动画指令的数据（由 JniDmplayer 填充）。
 * 各种指令共用这些字段：图片 id、起止位置、起止值（透明度 0~255、缩放百分比、角度）、时长（毫秒）、
 * 颜色与区域、背景标记、声音；帧、轨迹、组指令另有各自的数组。
 */
public class InsData {
    public int picId;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int startValue;
    public int endValue;
    public int duration;
    public int width;
    public int height;
    public int color;
    public int flag;
    public boolean isAllScreen;
    /** 声音 id，小于 0 表示没有 */
    public int soundId = -1;
    public int soundTimes;
    public int soundStart;
    public int soundStop;
    public int soundVolume;
    public EleFrame[] frames;
    public EleTrack[] tracks;
    public EleGroup[] groups;
}
