/*
 * A database row meaning that one user liked one video of a course. Its string key is rebuilt from
 * the three ids whenever any of them is set.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户点过赞的视频；有记录即已赞
 */
@Table(name = "userVideoPraise")
public class EntityUserVideoPraise {
    /** userId + "_" + courseId + "_" + videoId */
    @NoAutoIncrement
    private String id;
    private String userId;
    private long courseId;
    private long videoId;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        refreshId();
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
        refreshId();
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
        refreshId();
    }

    /**
     * Every setter calls this, so the key always follows the current fields. String concatenation
     * turns an unset userId into "null": after only setCourseId(5) the id is "null_5_0", and it
     * becomes "u1_5_9" once all three are set.
     */
    private void refreshId() {
        id = userId + "_" + courseId + "_" + videoId;
    }
}
