/*
 * Carries a success flag and a list of video entries, each with a show id, two display names and a
 * thumbnail URL, all read through getters.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 动画视频返回实体类
 */
public class CartoonVideoBean {

    private boolean success;
    private List<DataDTO> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        /**
         * Kept as a String, so ids compare as text, not as numbers.
         */
        private String multimediaShowId;
        private String mediaShowName;
        private String showName;
        private String thumbnailUrl;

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
    }
}
