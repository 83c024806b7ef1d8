/*
 * Carries the knowledge video reply: a status string rather than a boolean success flag, and a
 * list of ValueBean entries. Each entry gives a video id, an image, a play URL and a display name,
 * all read-only strings.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点视频返回实体类（腾讯视频）
 */
public class VideoBean {

    private String status;
    private List<ValueBean> value;

    public String getStatus() {
        return status;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {

        private String id;
        private String image;
        private String url;
        private String showName;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getShowName() {
            return showName;
        }
    }
}
