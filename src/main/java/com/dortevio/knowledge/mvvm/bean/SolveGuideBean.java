/*
 * Models the details of one solving model as a success flag plus a DataBean. The DataBean holds a
 * description text, extra description lines, the linked questions and the related videos. Each
 * question carries an id, type, title and answer result; each video carries an id, title, image,
 * duration and time mark. Everything is read through getters, walking down from getData to each
 * list.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 解题方法模型详情返回实体类
 */
public class SolveGuideBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        //模型描述
        private String text;
        /**
         * These extra lines sit beside text, and either may be null.
         */
        private List<String> describeText;
        private List<QIdsBean> qIds;
        /**
         * May be null or empty whatever state qIds is in, so check each list separately.
         */
        private List<VideoListBean> videoList;

        public String getText() {
            return text;
        }

        public List<String> getDescribeText() {
            return describeText;
        }

        public List<QIdsBean> getQIds() {
            return qIds;
        }

        public List<VideoListBean> getVideoList() {
            return videoList;
        }

        public static class QIdsBean {

            private int questionId;
            private String questionType;
            private String questionTitle;
            //作答结果 0 未作答
            private int questionAnswer;

            public int getQuestionId() {
                return questionId;
            }

            public String getQuestionType() {
                return questionType;
            }

            public String getQuestionTitle() {
                return questionTitle;
            }

            public int getQuestionAnswer() {
                return questionAnswer;
            }
        }

        public static class VideoListBean {

            private String videoId;
            private String videoTitle;
            private String imgUrl;
            /**
             * Both time and timeSign are strings, so any arithmetic on them needs parsing first.
             */
            private String time;
            private String timeSign;

            public String getVideoId() {
                return videoId;
            }

            public String getVideoTitle() {
                return videoTitle;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getTime() {
                return time;
            }

            public String getTimeSign() {
                return timeSign;
            }
        }
    }
}
