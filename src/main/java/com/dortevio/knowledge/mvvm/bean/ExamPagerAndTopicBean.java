/*
 * Holds one list entry that is either a paper or a chapter question group, and every field can be
 * set. exampagerTypeType picks the kind; paperId, title and istest describe a paper, while
 * chapterName and questionIds describe a chapter group. Nothing in this class enforces which
 * fields go with which kind.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 试卷与章节题目列表项
 */
public class ExamPagerAndTopicBean {

    /**
     * Kept separate from exampagerTypeType, and nothing in this class ties the two together.
     */
    private int itemType;
    //1 试卷 2 章节题目
    private int exampagerTypeType;
    private int paperId;
    private String title;
    private int istest;
    private String chapterName;
    private List<Integer> questionIds;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getExampagerTypeType() {
        return exampagerTypeType;
    }

    public void setExampagerTypeType(int exampagerTypeType) {
        this.exampagerTypeType = exampagerTypeType;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIstest() {
        return istest;
    }

    public void setIstest(int istest) {
        this.istest = istest;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    /**
     * Stores the caller's list itself, so the list is shared, not copied.
     */
    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
