/*
 * Carries question-loading parameters such as a book id, knowledge and chapter id lists, a source
 * tag and a position. It is Serializable, so it can be passed as one object. It defines only
 * accessors and a toString. Three fields start with explicit defaults, and every other field stays
 * null or 0 until it is set.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：题目参数实体类
 */

public class TopicParamBean implements Serializable {
    /**
     * Defaults to the string "-1" rather than null, so a caller reading bookId before setBookId
     * gets "-1".
     */
    private String bookId = "-1";
    /**
     * Both id lists are declared as ArrayList, which is Serializable, so the bean serializes as
     * long as the lists hold serializable elements. The getters return the stored lists
     * themselves.
     */
    private ArrayList<String> knowledgeIdList;
    private ArrayList<String> chapterIdList;
    private String knowledgeName;
    private String from;
    private int hasYzLxtFlag;
    private int position;
    /**
     * totalAnswerTime is kept as a String, so any arithmetic on it requires parsing first.
     */
    private String totalAnswerTime;
    /**
     * These explicit 0 defaults match what Java would assign anyway. Both are plain ints, and
     * their setters store any value as given.
     */
    private int persinalRemarkChapterId = 0;
    private int isSetResult = 0;
    private String appFrom;

    public String getTotalAnswerTime() {
        return totalAnswerTime;
    }

    public void setTotalAnswerTime(String totalAnswerTime) {
        this.totalAnswerTime = totalAnswerTime;
    }

    public String getAppFrom() {
        return appFrom;
    }

    public void setAppFrom(String appFrom) {
        this.appFrom = appFrom;
    }

    public int getPersinalRemarkChapterId() {
        return persinalRemarkChapterId;
    }

    public void setPersinalRemarkChapterId(int persinalRemarkChapterId) {
        this.persinalRemarkChapterId = persinalRemarkChapterId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public ArrayList<String> getKnowledgeIdList() {
        return knowledgeIdList;
    }

    public void setKnowledgeIdList(ArrayList<String> knowledgeIdList) {
        this.knowledgeIdList = knowledgeIdList;
    }

    public ArrayList<String> getChapterIdList() {
        return chapterIdList;
    }

    public void setChapterIdList(ArrayList<String> chapterIdList) {
        this.chapterIdList = chapterIdList;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getHasYzLxtFlag() {
        return hasYzLxtFlag;
    }

    public void setHasYzLxtFlag(int hasYzLxtFlag) {
        this.hasYzLxtFlag = hasYzLxtFlag;
    }

    public int getIsSetResult() {
        return isSetResult;
    }

    public void setIsSetResult(int isSetResult) {
        this.isSetResult = isSetResult;
    }

    /**
     * Prints all eleven fields, wrapping string fields in single quotes, so a null string appears
     * as 'null'. The lists print through ArrayList.toString.
     */
    @Override
    public String toString() {
        return "TopicParamBean{" +
                "bookId='" + bookId + '\'' +
                ", knowledgeIdList=" + knowledgeIdList +
                ", chapterIdList=" + chapterIdList +
                ", knowledgeName='" + knowledgeName + '\'' +
                ", from='" + from + '\'' +
                ", hasYzLxtFlag=" + hasYzLxtFlag +
                ", position=" + position +
                ", persinalRemarkChapterId=" + persinalRemarkChapterId +
                ", isSetResult=" + isSetResult +
                ", appFrom='" + appFrom + '\'' +
                ", totalAnswerTime='" + totalAnswerTime + '\'' +
                '}';
    }

}
