/*
 * Supplies the data for a frame animation: per-index bitmaps and positions, bounds, frame count,
 * loop count, duration, and a default frame and point.
 */
package com.dortevio.widget;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 帧动画数据提供者
 */
public interface FrameProvider {

    Bitmap getDefaultBitmap();

    PointF getDefaultPoint();

    Rect getRect();

    boolean retainLastFrame();

    int getCount();

    PointF getPoint(int index);

    Bitmap getBitmap(int index);

    int getLoopTimes();

    long getDuration();
}
