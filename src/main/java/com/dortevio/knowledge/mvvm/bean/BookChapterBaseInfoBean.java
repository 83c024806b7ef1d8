/*
 * Holds a chapter's basic info: a success flag, a code and message, and a nested DataBean with
 * tutorial and chapter ids, a page count, a report address and two flags. success has only a
 * getter, so it stays false unless filled from outside the class; code, msg and data can also be
 * set here.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 课本章节基础信息返回实体类
 */
public class BookChapterBaseInfoBean {

    /**
     * Defaults to false when never assigned.
     */
    private boolean success;
    private String code;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean fields have getters only. Unset ints read as 0, so yctFlag and yztFlag default to 0
     * rather than the value 1 that marks presence, and screenNum defaults to zero pages.
     */
    public static class DataBean {

        private int tutorialId;
        private int chapterId;
        private String chapterName;
        //页数
        private int screenNum;
        //报告地址
        private String report;
        //1 有易错题
        private int yctFlag;
        //1 有压轴题
        private int yztFlag;

        public int getTutorialId() {
            return tutorialId;
        }

        public int getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public int getScreenNum() {
            return screenNum;
        }

        public String getReport() {
            return report;
        }

        public int getYctFlag() {
            return yctFlag;
        }

        public int getYztFlag() {
            return yztFlag;
        }
    }
}
