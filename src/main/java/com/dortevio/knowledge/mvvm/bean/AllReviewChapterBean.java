/*
 * Maps the whole-book review reply: a success flag and a DataBean with a summary string of counts
 * per mastery state, a report address and the chapter list. Only getters exist, so values can come
 * only from a parser that writes the private fields directly; missing references stay null.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 整本书复习章节返回实体类
 */
public class AllReviewChapterBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        //各掌握状态知识点数量
        private String knowledgeStateNumStr;
        //报告地址
        private String report;
        /**
         * Null when the reply has no chapter list, so check it before iterating.
         */
        private List<ChapterBean> chapterList;

        public String getKnowledgeStateNumStr() {
            return knowledgeStateNumStr;
        }

        public String getReport() {
            return report;
        }

        public List<ChapterBean> getChapterList() {
            return chapterList;
        }

        public static class ChapterBean {

            /**
             * All int fields here, the four mastery counts included, default to 0 when absent, so
             * a missing count reads as none.
             */
            private int id;
            private int pid;
            private String name;
            /**
             * unitFlag keeps the number sent, as an int rather than a boolean.
             */
            private int unitFlag;
            //已掌握
            private int holdNum;
            //略掌握
            private int littleHoldNum;
            //未掌握
            private int notHoldNum;
            //未检测
            private int uncheckNum;

            public int getId() {
                return id;
            }

            public int getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public int getUnitFlag() {
                return unitFlag;
            }

            public int getHoldNum() {
                return holdNum;
            }

            public int getLittleHoldNum() {
                return littleHoldNum;
            }

            public int getNotHoldNum() {
                return notHoldNum;
            }

            public int getUncheckNum() {
                return uncheckNum;
            }
        }
    }
}
