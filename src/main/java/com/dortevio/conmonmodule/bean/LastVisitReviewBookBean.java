/*
 * Serializable holder for a workbook's ID, tutorial ID and subject name. It has plain getters and
 * setters, does no validation, and its fields stay null, 0 and null until set.
 */
package com.dortevio.conmonmodule.bean;

import java.io.Serializable;

/**
 * @description: 练习册信息
 */

public class LastVisitReviewBookBean implements Serializable {

    private String bookId;

    private int tutorialId;

    private String subjectName;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getTutorialId() {
        return tutorialId;
    }

    public void setTutorialId(int tutorialId) {
        this.tutorialId = tutorialId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
