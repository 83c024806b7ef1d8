/*
 * Holds a success flag and a list of subject entries used to open knowledge search. Each DataBean
 * carries a subject id, a name, a data flag, and a package name and activity name. The outer class
 * can only be read through getters. DataBean has setters, so entries can also be built or changed
 * in code.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点搜索入口学科返回实体类
 */
public class KnowledgeSearchEntryBean {

    private boolean success;
    /**
     * Nothing here assigns this field, so an instance made with new returns null from getData;
     * check it before iterating.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int subjectId;
        private String subjectName;
        //1 有数据
        private int showData;
        private String subjectPackageName;
        private String subjectActivityName;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setShowData(int showData) {
            this.showData = showData;
        }

        public void setSubjectPackageName(String subjectPackageName) {
            this.subjectPackageName = subjectPackageName;
        }

        public void setSubjectActivityName(String subjectActivityName) {
            this.subjectActivityName = subjectActivityName;
        }
    }
}
