/*
 * Carries a success flag and a list of collected items. Each item has a collect id, knowledge id,
 * title, subject, type and creation time, plus two local flags for edit mode and selection. Only
 * the two local flags have setters; the other fields are read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 收藏知识点列表返回实体类
 */
public class KnowledgeCollectBean {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        //收藏id
        private int id;
        /**
         * Separate from id, which identifies the collect entry itself.
         */
        private int knowledgeId;
        private String title;
        private String subjectName;
        //1 考点
        private int type;
        /**
         * Held as a long; this class does not fix its unit.
         */
        private long createTime;
        //本地：编辑状态
        private boolean edit;
        //本地：是否选中
        private boolean select;

        public int getId() {
            return id;
        }

        public int getKnowledgeId() {
            return knowledgeId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public int getType() {
            return type;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
