package com.dortevio.penwriterlib.node.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * IGraphicsNode是图形节点接口，节点的基础类.
 */
public interface IGraphicsNode {
    /**
     * 绘制节点至Canvas.
     *
     * @param canvas 目标Canvas.
     */
    void draw(Canvas canvas);

    /**
     * 设置是否可见.
     * @param visible 可见性.
     */
    void setVisible(boolean visible);

    /**
     * 获取是否可见.
     * @return 可见.
     */
    boolean isVisible();

    /**
     * 获取节点的边框，用于节点动态刷新.
     * @return 节点的边框
     */
    Rect getRect();

    /**
     * 获取节点的精确边框.
     * @return 节点的精确边框
     */
    RectF getRectF();

    /**
     * 判断 起始点和终点是否交叉.
     * @param startPoint 起始点
     * @param endPoint 终点
     * @return 是否相交.
     */
    boolean isIntersects(Rect startPoint, float[] endPoint);

    /**
     * 判断给定边框是否与节点相交.
     * @param rect 给定边框.
     * @return true相交，否则false.
     */
    boolean isIntersectsMuch(Rect rect);
}
