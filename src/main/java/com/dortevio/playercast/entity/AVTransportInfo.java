/*
 * Mutable holder filled by ControlManager's polling. A position reply sets time position and
 * duration, and a transport reply sets only the state, so each instance carries one kind and
 * leaves the others null.
 */
package com.dortevio.playercast.entity;

/**
 * 电视端的播放状态：传输状态（UPnP 名称，如 PLAYING）、当前位置与总时长（"HH:MM:SS"）
 */
public class AVTransportInfo {
    private String state;
    private String timePosition;
    private String mediaDuration;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimePosition() {
        return timePosition;
    }

    public void setTimePosition(String timePosition) {
        this.timePosition = timePosition;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }
}
