/*
 * Carries a success flag and a DataBean telling whether a knowledge point has questions, plus a
 * list of frequency entries that each hold only a name.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点是否有基础例题及考频返回实体类
 */
public class GetKnowledgeQuesFlagBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        //是否有题
        private boolean hasQuestionFlag;
        /**
         * Null, not empty, when never filled.
         */
        private List<FrequencyListBean> frequencyList;

        public boolean isHasQuestionFlag() {
            return hasQuestionFlag;
        }

        public List<FrequencyListBean> getFrequencyList() {
            return frequencyList;
        }

        /**
         * Wraps a single name string for each frequency entry.
         */
        public static class FrequencyListBean {

            private String examFrequencyName;

            public String getExamFrequencyName() {
                return examFrequencyName;
            }
        }
    }
}
