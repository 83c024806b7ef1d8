/*
 * Models the knowledge video list response as a success flag plus a list of media entries. Each
 * entry has ids and names, a thumbnail, duration and time-mark strings, a source, and course info
 * that links it to a course, video and chapter. Only currentBean can be set, and it marks the
 * entry that is playing locally.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点视频（媒体）返回实体类
 */
public class StudyVideoBean {

    private boolean success;
    private List<DataDTO> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private String multimediaShowId;
        private String mediaShowName;
        private String showName;
        private String thumbnailUrl;
        //时长
        private String time;
        //打点时间
        private String timeSign;
        //视频来源
        private String source;
        private CourseInfoBean courseInfo;
        //本地：是否当前播放
        private boolean currentBean;

        public String getMultimediaShowId() {
            return multimediaShowId;
        }

        public String getMediaShowName() {
            return mediaShowName;
        }

        public String getShowName() {
            return showName;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getTime() {
            return time;
        }

        public String getTimeSign() {
            return timeSign;
        }

        public String getSource() {
            return source;
        }

        public CourseInfoBean getCourseInfo() {
            return courseInfo;
        }

        public boolean isCurrentBean() {
            return currentBean;
        }

        /**
         * Setting this does not clear the flag on other entries, so marking one item current
         * leaves earlier items set until each gets its own setCurrentBean(false).
         */
        public void setCurrentBean(boolean currentBean) {
            this.currentBean = currentBean;
        }

        public static class CourseInfoBean {

            private int courseId;
            /**
             * videoId is a long while courseId and chapterId are ints; narrowing videoId to int
             * would lose values above Integer.MAX_VALUE.
             */
            private long videoId;
            private int chapterId;

            public int getCourseId() {
                return courseId;
            }

            public long getVideoId() {
                return videoId;
            }

            public int getChapterId() {
                return chapterId;
            }
        }
    }
}
