/*
 * Models the knowledge search response as a success flag plus a list of hits. Each hit has its own
 * id, the ids of its book and chapter, and a display name and summary. All ids are strings, and
 * all fields are read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点搜索返回实体类
 */
public class SearchKnowledgeBean {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String bookId;
        private String chapterId;
        private String showName;
        private String showSummary;

        public String getId() {
            return id;
        }

        public String getBookId() {
            return bookId;
        }

        public String getChapterId() {
            return chapterId;
        }

        public String getShowName() {
            return showName;
        }

        public String getShowSummary() {
            return showSummary;
        }
    }
}
