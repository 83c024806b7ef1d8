/*
 * Holds one settable indicator name, null until it is set.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 课文指示器
 */
public class IndicatorBean {

    private String indicatorName;

    public String getIndicatorName() {
        return indicatorName;
    }

    public void setIndicatorName(String indicatorName) {
        this.indicatorName = indicatorName;
    }
}
