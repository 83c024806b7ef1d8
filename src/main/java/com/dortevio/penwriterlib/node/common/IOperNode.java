package com.dortevio.penwriterlib.node.common;

/**
 * IOperNode是节点的操作接口.
 * <p>节点的操作接口，用于节点的动态操作,不用于持久化。包括缩放、移动和旋转操作.</p>
 */
public interface IOperNode {
    /**
     * 设置缩放.
     *
     * @param sx 缩放因子.
     * @param sy sy.
     * @param cx x轴参考点
     * @param cy y轴参考点.
     */
    void setScale(float sx, float sy, float cx, float cy);

    /**
     * 设置平移.
     *
     * @param x x轴.
     * @param y y轴.
     */
    void setTranslate(float x, float y);

    /**
     * 设置旋转.
     *
     * @param angle 旋转角度
     * @param px    x轴参考点
     * @param py    y轴参考点
     */
    void setRotate(float angle, float px, float py);
}
