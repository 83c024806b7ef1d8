/*
 * Pairs a poem title with its author. Both are set once in the constructor, and no setter changes
 * them afterwards.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 古诗（题目、作者）
 */
public class PoemBean {

    private String title;
    private String author;

    public PoemBean(String title, String author) {
        this.title = title;
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
