/*
 * Holds one favourited video of a user as a row of the xUtils table "userCollect". The row keeps
 * the user, course, catalog and video ids, a collect id, the video's name, cover, URL and code, a
 * creation date string, and the course and catalog names. The key is a non-null string. The caller
 * supplies it, or builds it with the no-argument setId from usrId and videoId.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 用户收藏
 */

@Table(name = "userCollect")
public class EntityUserCollect {
    @NoAutoIncrement
    @NotNull
    private String id;
    /**
     * The user id is a number here, while EntityDirMyDownload stores its user id as a String.
     */
    private long usrId;
    private long courseId;
    private long catalogId;
    /**
     * collectId is a String kept apart from the row key id; nothing in this class links the two.
     */
    private String collectId;
    private long videoId;
    private String videoName;
    private String videoCover;

    /**
     * The creation date is kept as whatever string the caller sets; it is not parsed here.
     */
    private String createDate;

    private String videoUrl;
    private String videoCode;

    // 课程名称
    private String curseName;
    // 目录名称
    private String catalogName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds the key by joining the decimal forms of usrId and videoId; usrId 12 and videoId 345
     * give "12345". Call it only after both setters, or the default zeros give "00".
     */
    public void setId() {
        setId("" + this.usrId + this.videoId);
    }

    /**
     * curseName holds the course name, as the field comment says.
     */
    public void setCurseName(String curseName) {
        this.curseName = curseName;
    }

    public String getCurseName() {
        return curseName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setUsrId(long usrId) {
        this.usrId = usrId;
    }

    public long getUsrId() {
        return usrId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setCourseId(long courseid) {
        this.courseId = courseid;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCatalogId(long catalogid) {
        this.catalogId = catalogid;
    }

    public long getCatalogId() {
        return catalogId;
    }

    public void setCollectId(String collectid) {
        this.collectId = collectid;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setVideoId(long videoid) {
        this.videoId = videoid;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setCreateDate(String createdate) {
        this.createDate = createdate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }
}
