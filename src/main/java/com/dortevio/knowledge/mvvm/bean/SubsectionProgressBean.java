/*
 * One segment of a ring progress: a color string and the share of the ring that segment takes,
 * both set and read through plain accessors.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 圆环分段进度
 */
public class SubsectionProgressBean {

    private String color;
    private float proportion;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getProportion() {
        return proportion;
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }
}
