/*
 * Holds one integer x, y point, set only through the constructor.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 关系图中的坐标点
 */
public class ExamPointBean {

    /**
     * No setters, so a point keeps its values after it is created.
     */
    private int pointX;
    private int pointY;

    public ExamPointBean(int pointX, int pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }
}
