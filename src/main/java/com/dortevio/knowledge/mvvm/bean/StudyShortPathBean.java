/*
 * Models the shortest study path response. It holds a success flag and a DataBean with the
 * knowledge list; each knowledge point has an id, name, state and a list of count entries. Each
 * count entry pairs a type with rcount. Only the local type field on KnowledgeListBean has a
 * setter, so it is the one value callers assign after loading.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 最优学习路径返回实体类
 */
public class StudyShortPathBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<KnowledgeListBean> knowledgeList;

        public List<KnowledgeListBean> getKnowledgeList() {
            return knowledgeList;
        }

        public static class KnowledgeListBean {

            private int knowledgeId;
            private String knowledgeName;
            private int knowledgeState;
            //本地：列表项类型
            private int type;
            /**
             * May be null. Each entry is a type with its rcount, and nothing here merges entries
             * that share the same type.
             */
            private List<KnowledgeDataCountsBean> knowledgeDataCounts;

            public int getKnowledgeId() {
                return knowledgeId;
            }

            public String getKnowledgeName() {
                return knowledgeName;
            }

            public int getKnowledgeState() {
                return knowledgeState;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public List<KnowledgeDataCountsBean> getKnowledgeDataCounts() {
                return knowledgeDataCounts;
            }

            public static class KnowledgeDataCountsBean {

                private int type;
                private int rcount;

                public int getType() {
                    return type;
                }

                public int getRcount() {
                    return rcount;
                }
            }
        }
    }
}
