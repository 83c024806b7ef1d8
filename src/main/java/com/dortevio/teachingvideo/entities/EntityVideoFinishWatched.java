/*
 * Records whether a video, identified by a string key, has been watched to the end, and when that
 * first happened. It is stored in the xUtils table named by TABLE_NAME.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The table name is a public constant, so other code can name the same table without repeating the
 * string.
 */
@Table(name = EntityVideoFinishWatched.TABLE_NAME)
public class EntityVideoFinishWatched {

    public static final String TABLE_NAME = "video_finish_watched";

    /**
     * videoKey is the primary key, so there is one row per video key.
     */
    @Id
    private String videoKey;
    /**
     * 是否看完
     */
    private boolean isFinishWatch = false;

    /**
     * Stays 0 until set, because no default is assigned.
     */
    private long firstFinishWatchTime;

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public boolean isFinishWatch() {
        return isFinishWatch;
    }

    public void setFinishWatch(boolean finishWatch) {
        isFinishWatch = finishWatch;
    }

    public long getFirstFinishWatchTime() {
        return firstFinishWatchTime;
    }

    public void setFirstFinishWatchTime(long firstFinishWatchTime) {
        this.firstFinishWatchTime = firstFinishWatchTime;
    }
}
