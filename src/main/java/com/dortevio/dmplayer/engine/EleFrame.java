/*
 * Public, unchecked fields; InsFrameEx sums these durations for the total length.
 */
package com.dortevio.dmplayer.engine;

/**
 * 帧动画的一帧：图片 id、位置、显示时长（毫秒）
 */
public class EleFrame {
    public int picId;
    public int x;
    public int y;
    public int duration;
}
