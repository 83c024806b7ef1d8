/*
 * Stores the textbook choice made last time: grade, term and edition, each as an int id plus a
 * display name, and the book name. Every field has a getter and setter, so the object can be
 * filled piece by piece and read back later.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 上次选择的课本版本
 */
public class LastBookEditionBean {

    /**
     * Each id and its name are set separately, and no method keeps grade in step with gradeName,
     * so callers have to update both together.
     */
    private int grade;
    private String gradeName;
    private int term;
    private String termName;
    private int editionId;
    private String editionName;
    private String bookName;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public int getEditionId() {
        return editionId;
    }

    public void setEditionId(int editionId) {
        this.editionId = editionId;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
