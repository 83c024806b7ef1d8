/*
 * Carries a success flag and a DataDTO with a question count, its maximum, and a flag for showing
 * the count.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 知识点诊断题量返回实体类
 */
public class KnowledgeExamQuestionNumBean {

    private boolean success;
    private DataDTO data;

    public boolean isSuccess() {
        return success;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        /**
         * Callers can change questionNum and maxQuestionNum, while showQuestionNumFlag is
         * read-only. Nothing here keeps questionNum within maxQuestionNum.
         */
        private int questionNum;
        private int maxQuestionNum;
        //1 显示题量
        private int showQuestionNumFlag;

        public int getQuestionNum() {
            return questionNum;
        }

        public void setQuestionNum(int questionNum) {
            this.questionNum = questionNum;
        }

        public int getMaxQuestionNum() {
            return maxQuestionNum;
        }

        public void setMaxQuestionNum(int maxQuestionNum) {
            this.maxQuestionNum = maxQuestionNum;
        }

        public int getShowQuestionNumFlag() {
            return showQuestionNumFlag;
        }
    }
}
