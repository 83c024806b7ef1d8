/*
 * Describes one video entry with a name and two URL and duration pairs, one for the up video and
 * one for the h video. It has no no-argument constructor, so an instance needs all five values at
 * creation, and it does not implement Serializable. Durations are strings, not numbers.
 */
package com.dortevio.math.model;

public class WeiKeVideoData {
    private String upVideoTime;  //上课视频时长
    private String upVideoUrl;  //上课视频地址
    private String name;  //名字 01.xxxx
    private String hvideoUrl;  //回课视频地址
    private String hvideoTime;  //回课视频时长

    /**
     * Arguments follow field order; since all five are String, swapping two URLs or two durations
     * still compiles.
     */
    public WeiKeVideoData(String upVideoTime, String upVideoUrl, String name, String hvideoUrl, String hvideoTime) {
        this.upVideoTime = upVideoTime;
        this.upVideoUrl = upVideoUrl;
        this.name = name;
        this.hvideoUrl = hvideoUrl;
        this.hvideoTime = hvideoTime;
    }

    public String getUpVideoTime() {
        return upVideoTime;
    }

    public void setUpVideoTime(String upVideoTime) {
        this.upVideoTime = upVideoTime;
    }

    public String getUpVideoUrl() {
        return upVideoUrl;
    }

    public void setUpVideoUrl(String upVideoUrl) {
        this.upVideoUrl = upVideoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHvideoUrl() {
        return hvideoUrl;
    }

    public void setHvideoUrl(String hvideoUrl) {
        this.hvideoUrl = hvideoUrl;
    }

    public String getHvideoTime() {
        return hvideoTime;
    }

    public void setHvideoTime(String hvideoTime) {
        this.hvideoTime = hvideoTime;
    }
}
