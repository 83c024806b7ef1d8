package com.dortevio.player;

/**
 * 播放器开关
 */
public class PlayerConfig {
    /** 为 true 时进度条总能拖动，不受服务器设置限制 */
    public static boolean PROGRESS_FORCE_DRAGGABLE = false;
}
