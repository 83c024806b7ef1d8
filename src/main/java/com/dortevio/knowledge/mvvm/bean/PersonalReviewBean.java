/*
 * Mutable menu item that pairs an int id with a display name; both are set and read through
 * accessors.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 个人复习菜单项
 */
public class PersonalReviewBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
