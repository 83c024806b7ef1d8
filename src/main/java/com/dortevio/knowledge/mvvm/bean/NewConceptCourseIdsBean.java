/*
 * Models the course-id response as a success flag plus a DataBean. The DataBean's lessonList holds
 * lessons, each with a string id and a name.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 新概念英语课程id返回实体类
 */
public class NewConceptCourseIdsBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<LessonBean> lessonList;

        public List<LessonBean> getLessonList() {
            return lessonList;
        }

        public static class LessonBean {

            private String lessonId;
            private String lessonName;
        }
    }
}
