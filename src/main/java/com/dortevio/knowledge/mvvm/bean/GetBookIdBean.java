/*
 * Carries a success flag and a DataBean with a book id and name plus a chapter id and name, all
 * read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 课本信息（课本id、章节）返回实体类
 */
public class GetBookIdBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        //课本id
        private int id;
        //课本名称
        private String name;
        /**
         * Reads 0 when unset, and chapterName reads null.
         */
        private int chapterId;
        private String chapterName;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }
    }
}
