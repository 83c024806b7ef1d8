/*
 * Serializable bean for one question's video, stored and returned unchanged through its getters
 * and setters.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * A micro-lesson video of a question: name, URL, length.
 */
public class VideoData implements Serializable {
    private String videoName;
    private String videoUrl;
    /**
     * Length kept as text exactly as received; nothing here parses it into a number.
     */
    private String videoTime;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
}
