/*
 * Carries a success flag and a list of knowledge entries, each with an id, a name, a state and a
 * restriction type.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 考点关联返回实体类
 */
public class ExamReletionBean {

    private boolean success;
    private List<DataDTO> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * restrictType defaults to 0, so an unset entry is not marked with the entry-point value 1.
     */
    public static class DataDTO {

        private int knowledgeId;
        private String knowledgeName;
        private int knowledgeState;
        //1 入口知识点
        private int restrictType;

        public int getKnowledgeId() {
            return knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public int getKnowledgeState() {
            return knowledgeState;
        }

        public int getRestrictType() {
            return restrictType;
        }
    }
}
