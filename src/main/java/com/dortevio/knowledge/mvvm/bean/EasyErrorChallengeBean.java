/*
 * Carries a success flag and a DataBean with a video flag, knowledge-point ids and a list of
 * QuestionBean. Both levels implement Serializable, so serializing the outer object also needs
 * QuestionBean to be serializable.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 名称: 易错题、挑战题返回实体类
 */
public class EasyErrorChallengeBean implements Serializable {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        //1 有视频
        private int videoFlag;
        //知识点id
        private int[] knowIds;
        private List<QuestionBean> questionData;

        public int getVideoFlag() {
            return videoFlag;
        }

        /**
         * Returns the stored array itself, so a caller's changes reach this object.
         */
        public int[] getKnowIds() {
            return knowIds;
        }

        public List<QuestionBean> getQuestionData() {
            return questionData;
        }
    }
}
