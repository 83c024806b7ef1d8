/*
 * Public fields; InsGroupEx walks these durations to pick the shown element.
 */
package com.dortevio.dmplayer.engine;

/**
 * 组动画中的一段：图片 id、位置、时长（毫秒）
 */
public class EleGroup {
    public int picId;
    public int x;
    public int y;
    public int duration;
}
