package com.dortevio.dmplayer.constant;

/**
 * 动画播放常量
 */
public class DmConstant {
    /** 每帧时长（毫秒），25 帧每秒 */
    public static final int FRAME_RATE = 40;
    /** 绘制跟不上时按时间跳帧（与声音同步） */
    public static final boolean ENABLE_SKIP_FRAME = true;
}
