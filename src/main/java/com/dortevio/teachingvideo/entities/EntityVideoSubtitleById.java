/*
 * A database row that caches a video's subtitle data, keyed by the numeric video id.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 按视频 id 缓存的字幕（data 为字幕列表 JSON）
 */
@Table(name = "video_subtitle_by_id")
public class EntityVideoSubtitleById {
    /**
     * The video id is the primary key and the caller assigns it, so each video has at most one
     * cached row.
     */
    @Id
    @NoAutoIncrement
    private int videoId;

    private String data;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
