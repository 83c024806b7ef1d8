/*
 * Holds three lists of dictionary entries, one list for each axis of classification.
 */
package com.dortevio.math.model;

import java.io.Serializable;
import java.util.List;

/**
 * The content service's classification (subjects, grades, editions).
 */
public class ClassifyModel implements Serializable {
    /**
     * Each list holds DictData entries. A list that was never set stays null rather than empty, so
     * callers must check it before iterating.
     */
    private List<DictData> subject;
    private List<DictData> grade;
    private List<DictData> edition;

    public List<DictData> getSubject() {
        return subject;
    }

    public void setSubject(List<DictData> subject) {
        this.subject = subject;
    }

    public List<DictData> getGrade() {
        return grade;
    }

    public void setGrade(List<DictData> grade) {
        this.grade = grade;
    }

    public List<DictData> getEdition() {
        return edition;
    }

    public void setEdition(List<DictData> edition) {
        this.edition = edition;
    }
}
