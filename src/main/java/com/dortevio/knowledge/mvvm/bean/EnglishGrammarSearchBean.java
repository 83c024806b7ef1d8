/*
 * Carries a success flag and a list of search hits. Each hit has an id, the book and lesson it
 * belongs to, a display name and a summary, all read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 英语语法搜索返回实体类
 */
public class EnglishGrammarSearchBean {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Ids are ints, so a missing one reads 0.
         */
        private int id;
        private int bookId;
        private int lessonId;
        private String showName;
        private String showSummary;

        public int getId() {
            return id;
        }

        public int getBookId() {
            return bookId;
        }

        public int getLessonId() {
            return lessonId;
        }

        public String getShowName() {
            return showName;
        }

        public String getShowSummary() {
            return showSummary;
        }
    }
}
