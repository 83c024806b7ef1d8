/*
 * Database row holding one video's recent play count, keyed by videoKey in the
 * exo_recent_play_count table and read or written through its getters and setters.
 */
package com.dortevio.exoplayer2.download;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = EntityExoRecentPlayCount.TABLE_NAME)
public class EntityExoRecentPlayCount {
    public final static String TABLE_NAME = "exo_recent_play_count";

    /**
     * videoKey is the primary key, so each video has at most one recent-count row and lookups by
     * id find it directly.
     */
    @Id
    @Column(column = "videoKey")
    private String videoKey;

    @Column(column = "count")
    private int count;

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
