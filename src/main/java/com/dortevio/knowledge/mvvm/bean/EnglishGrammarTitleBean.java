/*
 * Holds one grammar title entry: a title and a selected flag, both settable.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 英语语法标题
 */
public class EnglishGrammarTitleBean {

    /**
     * Null until set; select starts false.
     */
    private String title;
    //是否选中
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
