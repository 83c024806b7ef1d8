/*
 * Carries a success flag and a DataDTO for one knowledge point: a grasp rate, a study count,
 * outline text, frequency text and a state.
 */
package com.dortevio.knowledge.mvvm.bean;

/**
 * 名称: 知识点考频分析返回实体类
 */
public class FrequencyImformationBean {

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
         * Stored as an int, so it cannot hold a fractional rate.
         */
        private int graspRate;
        private int studyPeopleNum;
        private String examinationOutline;
        /**
         * Frequency is free text, not a number.
         */
        private String frequency;
        private int knowledgeState;

        public int getGraspRate() {
            return graspRate;
        }

        public int getStudyPeopleNum() {
            return studyPeopleNum;
        }

        public String getExaminationOutline() {
            return examinationOutline;
        }

        public String getFrequency() {
            return frequency;
        }

        public int getKnowledgeState() {
            return knowledgeState;
        }
    }
}
