/*
 * Serializable set of entry parameters for solving methods: a book name, a source string and a
 * subject, each set and read through its own accessors.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;

/**
 * 名称: 解题方法入口参数
 */
public class SolveBean implements Serializable {

    private String bookName;
    private String from;
    private String subject;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
