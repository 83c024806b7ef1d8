/*
 * Carries the knowledge summary reply: a success flag and a list of DataDTO entries, each with a
 * summary text and a media URL. Only summary has a setter.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

/**
 * 名称: 知识点总结返回实体类
 */
public class SummarizeBean {

    private boolean success;
    private List<DataDTO> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private String summary;
        private String mediaUrl;

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }
    }
}
