/*
 * Models the study-path response. data holds the path type, a map id, the next chapter id,
 * progress, score and a list of knowledge part entries. Each KnowledgePartVoListBean describes a
 * knowledge point or one of its parts, and it can hold child entries of the same class in
 * partVoList, forming a tree. Entries also carry local fields for collapsing rows, which is why
 * this class has setters and a copy constructor while the outer levels are read-only.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 学习路径（知识点学习环节）返回实体类
 */
public class StudyShortPathNewBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int type;
        private String mapId;
        //下一章节id
        private int nextParaChapterId;
        //进度
        private int progress;
        //积分
        private int score;
        private List<KnowledgePartVoListBean> knowledgePartVoList;

        public int getType() {
            return type;
        }

        public String getMapId() {
            return mapId;
        }

        public int getNextParaChapterId() {
            return nextParaChapterId;
        }

        public int getProgress() {
            return progress;
        }

        public int getScore() {
            return score;
        }

        public List<KnowledgePartVoListBean> getKnowledgePartVoList() {
            return knowledgePartVoList;
        }

        public static class KnowledgePartVoListBean {

            private int knowledgeId;
            private String knowledgeName;
            private int knowledgeState;
            //环节类型
            private int partType;
            //环节状态
            private int partState;
            //是否当前环节
            private int isCurrentPart;
            //本地：1 收起
            private int closeOrOpen;
            //本地：收起时忽略的打开数量
            private int closeOpenNum;
            /**
             * A separate settable int from partType; nothing here links the two.
             */
            private int type;
            /**
             * Children use the same class, so entries can nest to any depth. This list has no
             * setter; in this class only the copy constructor assigns it.
             */
            private List<KnowledgePartVoListBean> partVoList;

            public KnowledgePartVoListBean() {
            }

            /**
             * Shallow copy. Scalar fields and the name are copied, but partVoList is the same list
             * object, so adding or removing children through the copy also changes the source.
             * Passing null throws NullPointerException when the first field is read.
             */
            public KnowledgePartVoListBean(KnowledgePartVoListBean bean) {
                this.knowledgeId = bean.knowledgeId;
                this.knowledgeName = bean.knowledgeName;
                this.knowledgeState = bean.knowledgeState;
                this.partType = bean.partType;
                this.partState = bean.partState;
                this.isCurrentPart = bean.isCurrentPart;
                this.closeOrOpen = bean.closeOrOpen;
                this.closeOpenNum = bean.closeOpenNum;
                this.type = bean.type;
                this.partVoList = bean.partVoList;
            }

            public int getKnowledgeId() {
                return knowledgeId;
            }

            /**
             * Every field except partVoList has a setter, so an entry can be put together by hand:
             * call new KnowledgePartVoListBean() and then the setters.
             */
            public void setKnowledgeId(int knowledgeId) {
                this.knowledgeId = knowledgeId;
            }

            public String getKnowledgeName() {
                return knowledgeName;
            }

            public void setKnowledgeName(String knowledgeName) {
                this.knowledgeName = knowledgeName;
            }

            public int getKnowledgeState() {
                return knowledgeState;
            }

            public void setKnowledgeState(int knowledgeState) {
                this.knowledgeState = knowledgeState;
            }

            public int getPartType() {
                return partType;
            }

            public void setPartType(int partType) {
                this.partType = partType;
            }

            public int getPartState() {
                return partState;
            }

            public void setPartState(int partState) {
                this.partState = partState;
            }

            public int getIsCurrentPart() {
                return isCurrentPart;
            }

            public void setIsCurrentPart(int isCurrentPart) {
                this.isCurrentPart = isCurrentPart;
            }

            public int getCloseOrOpen() {
                return closeOrOpen;
            }

            /**
             * closeOrOpen and closeOpenNum are separate local values; setting one does not update
             * the other, so code that collapses an entry has to keep both in step itself.
             */
            public void setCloseOrOpen(int closeOrOpen) {
                this.closeOrOpen = closeOrOpen;
            }

            public int getCloseOpenNum() {
                return closeOpenNum;
            }

            public void setCloseOpenNum(int closeOpenNum) {
                this.closeOpenNum = closeOpenNum;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<KnowledgePartVoListBean> getPartVoList() {
                return partVoList;
            }
        }
    }
}
