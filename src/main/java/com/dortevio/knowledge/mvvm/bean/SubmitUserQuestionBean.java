/*
 * Holds the reply to a submitted test question: a success flag, an error text, and a DataBean with
 * the knowledge state, the next-question flag and the remark. Only error has a setter; every other
 * field has a getter alone.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 提交测试题目返回实体类
 */
public class SubmitUserQuestionBean {

    private boolean success;
    //请求失败时的错误信息
    private String error;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int knowledgeState;
        //1 还有下一题
        private int nextQuestionFlag;
        //评语
        private String remark;

        public int getKnowledgeState() {
            return knowledgeState;
        }

        public int getNextQuestionFlag() {
            return nextQuestionFlag;
        }

        public String getRemark() {
            return remark;
        }
    }
}
