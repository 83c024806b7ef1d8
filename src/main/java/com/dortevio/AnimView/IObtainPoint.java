package com.dortevio.AnimView;

/**
 * @描述: 由描红库的坐标 获取 实际显示的坐标
 */
public interface IObtainPoint {
    /**
     * Maps a stroke-library coordinate to the matching on-screen coordinate.
     */
    float getX(float X);
    float getY(float Y);
}
