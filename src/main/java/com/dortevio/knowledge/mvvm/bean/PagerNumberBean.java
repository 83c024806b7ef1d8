/*
 * Describes a page range from startPage to endPage together with a package id string; all three
 * values are read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 英语课文页码范围
 */
public class PagerNumberBean {

    private int startPage;
    private int endPage;
    //点读包id
    private String ddsId;

    public int getStartPage() {
        return startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public String getDdsId() {
        return ddsId;
    }
}
