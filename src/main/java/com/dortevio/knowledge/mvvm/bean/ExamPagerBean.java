/*
 * Carries an int message code and two separate lists. PaperDataBean entries describe papers, and
 * QuestionArrayBean entries group question ids under a chapter name. Their fields match the paper
 * and chapter fields of ExamPagerAndTopicBean.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 试卷列表返回实体类
 */
public class ExamPagerBean {

    /**
     * An int code, with no boolean success flag beside it.
     */
    private int msgCode;
    private List<PaperDataBean> paperData;
    private List<QuestionArrayBean> questionArray;

    public int getMsgCode() {
        return msgCode;
    }

    public List<PaperDataBean> getPaperData() {
        return paperData;
    }

    public List<QuestionArrayBean> getQuestionArray() {
        return questionArray;
    }

    public static class PaperDataBean {

        private int paperId;
        private String title;
        //是否已测
        private int istest;

        public int getPaperId() {
            return paperId;
        }

        public String getTitle() {
            return title;
        }

        public int getIstest() {
            return istest;
        }
    }

    public static class QuestionArrayBean {

        private String chapterName;
        private List<Integer> questionIds;

        public String getChapterName() {
            return chapterName;
        }

        public List<Integer> getQuestionIds() {
            return questionIds;
        }
    }
}
