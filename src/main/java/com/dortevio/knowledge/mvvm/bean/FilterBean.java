/*
 * Holds a filter option's name and whether it is selected; both can be set.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 知识点筛选项
 */
public class FilterBean {

    private String name;
    /**
     * Starts false, so new options begin unselected.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
