/*
 * Reply bean for knowledge points: a status and one entry per video, each holding its explain
 * points as a name plus a time in milliseconds.
 */
package com.dortevio.player.call.bean;

import com.selvotec.IBean;

import java.util.List;

/**
 * 视频知识点列表：每个视频的讲解点（名称、时间点）
 */
public class BeanPlayerVideosPoints implements IBean {
    private String status;
    private List<WordVideoList> wordVideoList;

    public String getStatus() {
        return status;
    }

    public List<WordVideoList> getWordVideoList() {
        return wordVideoList;
    }

    public static class WordVideoList {
        /**
         * The video id is a string here, so matching it against the int ids used elsewhere needs a
         * conversion.
         */
        private String videoId;
        private List<ExplainPoint> explainPoint;

        public String getVideoId() {
            return videoId;
        }

        public List<ExplainPoint> getExplainPoint() {
            return explainPoint;
        }
    }

    public static class ExplainPoint {
        private String name;
        /** 讲解点所在时间（ms） */
        private long duration;

        public String getName() {
            return name;
        }

        public long getDuration() {
            return duration;
        }
    }
}
