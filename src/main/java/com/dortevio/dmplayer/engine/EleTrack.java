/*
 * One point; InsTrackEx interpolates linearly between consecutive points.
 */
package com.dortevio.dmplayer.engine;

/**
 * 轨迹动画的一个点
 */
public class EleTrack {
    public int x;
    public int y;
}
