/*
 * Carries a success flag and a list of knowledge points, each with an id, title, lesson id, study
 * level and frequency text, all read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 课本知识点列表返回实体类
 */
public class KnowledgePointsBean {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String title;
        /**
         * Links the point to a lesson by id only; the lesson itself is not held here.
         */
        private int lessonId;
        private int studyLevel;
        private String frequency;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getLessonId() {
            return lessonId;
        }

        public int getStudyLevel() {
            return studyLevel;
        }

        public String getFrequency() {
            return frequency;
        }
    }
}
