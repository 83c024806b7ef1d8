/*
 * Groups two lists for a revision catalogue: chapter items, and section names as strings. The
 * setters store the lists by reference, so later changes to a list that was passed in also show up
 * here.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 个性化备考目录（章节、小节）
 */
public class PersonalRemarkBean {

    private List<ChapterItemBean> chapterItemBeanList;
    private List<String> sectionList;

    public List<ChapterItemBean> getChapterItemBeanList() {
        return chapterItemBeanList;
    }

    public void setChapterItemBeanList(List<ChapterItemBean> chapterItemBeanList) {
        this.chapterItemBeanList = chapterItemBeanList;
    }

    public List<String> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<String> sectionList) {
        this.sectionList = sectionList;
    }
}
