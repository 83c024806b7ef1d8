/*
 * Mutable, Serializable holder of five Strings (book id, path, chapter, moudleName, subject name),
 * each with a plain getter and setter and no validation. All fields are null until set.
 */
package com.dortevio.conmonmodule.bean;

import java.io.Serializable;

/**
 * 用户上次访问的课本位置（以 json 存入 MMKVUtils.setLastVisitBookBean）。
 */
public class UserLastVisitBookBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java serialization computes one from the class shape;
     * adding or changing fields can make older serialized copies unreadable.
     */
    private String bookId;

    private String path;

    private String chapterName;

    private String moudleName;

    private String subjectName;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public void setMoudleName(String moudleName) {
        this.moudleName = moudleName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
