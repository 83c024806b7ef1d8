/*
 * Describes a video to play: a fixed name and uri, plus mutable ids, quality, duration and
 * position.
 */
package com.dortevio.player;

/**
 * 播放的视频
 */
public class Samples {

    public static class Sample {
        public final String name;
        public final String uri;
        /** 整数 id，没有时为 0 或 -1 */
        public int videoId;
        /** 字符串 id（视频 key） */
        public String videoIdStr;
        /** 清晰度 */
        public int rdType;
        /** 总时长（ms），未知时 <= 0 */
        public long totalDuration;
        /** 当前播放位置（ms） */
        public int curTime;

        public Sample(String name, String uri) {
            this.name = name;
            this.uri = uri;
        }

        /**
         * 没有整数 id、只以字符串 key 标识的视频
         */
        public boolean isStringId() {
            // Example: videoId -1 with a non-empty videoIdStr gives true. videoId 5 gives false
            // whatever the string is.
            return (videoId == 0 || videoId == -1) && videoIdStr != null && videoIdStr.length() > 0;
        }

        @Override
        public String toString() {
            // Only the name is shown.
            return name;
        }
    }
}
