/*
 * Immutable description of the video to cast. ControlManager sends url as the transport uri and
 * writes every field into DIDL-Lite metadata: strings are XML-escaped with null written as empty,
 * and size is written as a plain number.
 */
package com.dortevio.playercast.entity;

/**
 * 要投到电视上的视频：标题、id、作者、大小、时长（"HH:MM:SS"）、分辨率、地址
 */
public class RemoteItem {
    private final String title;
    private final String id;
    private final String creator;
    private final long size;
    private final String duration;
    private final String resolution;
    private final String url;

    /**
     * Arguments in order: title, id, creator, size, duration, resolution, url. Every string is
     * stored as given, including null.
     */
    public RemoteItem(String title, String id, String creator, long size, String duration, String resolution, String url) {
        this.title = title;
        this.id = id;
        this.creator = creator;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getCreator() {
        return creator;
    }

    public long getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    public String getUrl() {
        return url;
    }
}
