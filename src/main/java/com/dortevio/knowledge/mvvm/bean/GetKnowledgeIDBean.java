/*
 * Carries a success flag and a DataBean with one knowledge id.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 知识点id返回实体类
 */
public class GetKnowledgeIDBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Reads 0 when nothing filled it.
         */
        private int knowledgeId;

        public int getKnowledgeId() {
            return knowledgeId;
        }
    }
}
