/*
 * Carries a success flag and a DataBean holding one id and name pair, all read through getters.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 章节id返回实体类
 */
public class ChapterIDBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * id reads 0 and name reads null when not filled.
     */
    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
