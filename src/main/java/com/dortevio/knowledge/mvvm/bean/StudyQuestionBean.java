/*
 * Models the study-question response as a success flag plus a list of entries. Each entry is a
 * question id and its qtype, both ints and read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点学习题目返回实体类
 */
public class StudyQuestionBean {

    private boolean success;
    private List<DataDTO> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private int questionId;
        private int qtype;

        public int getQuestionId() {
            return questionId;
        }

        public int getQtype() {
            return qtype;
        }
    }
}
