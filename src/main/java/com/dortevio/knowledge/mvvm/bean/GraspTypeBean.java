/*
 * Holds one settable int type for a mastery level; it starts at 0.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 掌握程度类型
 */
public class GraspTypeBean {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
