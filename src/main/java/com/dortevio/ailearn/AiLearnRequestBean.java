/*
 * Holds the arguments of one info-list request together with the callback that should receive its
 * answer, so that a request which cannot run yet can be stored and started later by the data
 * service. The constructor sets every field, and the accessors read or replace the fields one at a
 * time.
 */
package com.dortevio.ailearn;

import java.io.Serializable;

public class AiLearnRequestBean implements Serializable{
    private int subjectId;
    private String bookId;
    private String unit;
    private String chapter;
    private String bookPath;
    /**
     * Reply target for this request; when the stored request is started, this becomes the
     * service's current callback.
     */
    private IAiLearnCallback callback;

    public AiLearnRequestBean(int subjectId, String bookId, String unit, String chapter, String bookPath, IAiLearnCallback callback) {
        this.subjectId = subjectId;
        this.bookId = bookId;
        this.unit = unit;
        this.chapter = chapter;
        this.bookPath = bookPath;
        this.callback = callback;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public IAiLearnCallback getCallback() {
        return callback;
    }

    public void setCallback(IAiLearnCallback callback) {
        this.callback = callback;
    }

    /**
     * Prints all six fields in declaration order for logging; the callback appears through its own
     * toString.
     */
    @Override
    public String toString() {
        return "AiLearnRequestBean{" +
                "subjectId=" + subjectId +
                ", bookId='" + bookId + '\'' +
                ", unit='" + unit + '\'' +
                ", chapter='" + chapter + '\'' +
                ", bookPath='" + bookPath + '\'' +
                ", callback=" + callback +
                '}';
    }
}
