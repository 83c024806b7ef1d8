/*
 * A database row that caches a video's subtitle data under a string key chosen by the caller.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 按视频码缓存的字幕（data 为字幕列表 JSON）
 */
@Table(name = "video_subtitle_by_code")
public class EntityVideoSubtitleByCode {
    @NoAutoIncrement
    private String id;

    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
