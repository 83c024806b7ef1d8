/*
 * Mutable filter option for a subject: an int id, a name and a select flag that callers toggle
 * through setSelect. Nothing here stops several options from being selected at once.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 收藏学科筛选项
 */
public class SubjectFilterBean {

    private int id;
    private String name;
    private boolean select;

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
