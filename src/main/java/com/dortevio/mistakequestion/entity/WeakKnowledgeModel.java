/*
 * Holds one knowledge point's name, chapter, integer mastery value, a selection flag and a list of
 * question ids. The constructor sets only name, chapter and mastery. isSelected therefore starts
 * false and questionIds null until their setters run.
 */
package com.dortevio.mistakequestion.entity;

import java.util.List;

public class WeakKnowledgeModel {
    private String knowledgeName;
    private String chapter;
    private int mastery;
    private boolean isSelected;

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public int getMastery() {
        return mastery;
    }

    public void setMastery(int mastery) {
        this.mastery = mastery;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public List<Long> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Long> questionIds) {
        this.questionIds = questionIds;
    }

    /**
     * Package-private, unlike the other private fields. The setter stores the given list reference
     * without copying it.
     */
    List<Long> questionIds;
    public WeakKnowledgeModel(String knowledgeName,String chapter,int mastery){
        this.knowledgeName=knowledgeName;
        this.chapter=chapter;
        this.mastery=mastery;
    }
}
