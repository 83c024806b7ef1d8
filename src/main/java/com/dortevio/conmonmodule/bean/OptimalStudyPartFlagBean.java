/*
 * Mutable holder for a book name, chapter name and page number, with a plain getter and setter per
 * field and no checks. Names stay null and page stays 0 until set.
 */
package com.dortevio.conmonmodule.bean;

/**
 * 桌面小组件“最优学习环节”的定位：课本、章节和页码（以 json 存入 MMKV）。
 */
public class OptimalStudyPartFlagBean {

    private String bookName;

    private String chapterName;

    private int page;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
