/*
 * Models the learning-guide response in three nested levels. The response holds a success flag and
 * a DataBean, DataBean holds knowledge entries, and each entry lists its parts by type and state.
 * All levels are read through getters only, so the data is walked top-down: getData, then
 * getKnowledgePartVoList, then getPartVoList on each entry.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 学习引导（学习路径）返回实体类
 */
public class LearningGuideBean {

    private boolean success;
    /**
     * Null on an instance made with new; check it before calling getKnowledgePartVoList.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<KnowledgePartVoListBean> knowledgePartVoList;

        public List<KnowledgePartVoListBean> getKnowledgePartVoList() {
            return knowledgePartVoList;
        }

        public static class KnowledgePartVoListBean {

            private int knowledgeId;
            private String knowledgeName;
            private int knowledgeState;
            private List<PartVoListBean> partVoList;

            public int getKnowledgeId() {
                return knowledgeId;
            }

            public String getKnowledgeName() {
                return knowledgeName;
            }

            public int getKnowledgeState() {
                return knowledgeState;
            }

            public List<PartVoListBean> getPartVoList() {
                return partVoList;
            }

            public static class PartVoListBean {

                /**
                 * Both partType and partState are plain ints, with no constants or range checks in
                 * this class.
                 */
                private int partType;
                private int partState;

                public int getPartType() {
                    return partType;
                }

                public int getPartState() {
                    return partState;
                }
            }
        }
    }
}
