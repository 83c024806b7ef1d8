/*
 * Parcelable carrier for one cloud video, filled through setters and passed between components as
 * a parcel.
 */
package com.dortevio.mistakenote.mvp.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 老师解答中附带的一个云视频。
 */
public class CloudVideo implements Parcelable {
    /**
     * Only setters exist, so these values are read back only through parceling.
     */
    private long questionId;
    private String videoId;
    private String videoName;
    private String videoType;
    private int videoTag;

    public CloudVideo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other mixes up fields.
     */
    protected CloudVideo(Parcel in) {
        questionId = in.readLong();
        videoId = in.readString();
        videoName = in.readString();
        videoType = in.readString();
        videoTag = in.readInt();
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoTag(int videoTag) {
        this.videoTag = videoTag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(questionId);
        dest.writeString(videoId);
        dest.writeString(videoName);
        dest.writeString(videoType);
        dest.writeInt(videoTag);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<CloudVideo> CREATOR = new Creator<CloudVideo>() {
        @Override
        public CloudVideo createFromParcel(Parcel in) {
            return new CloudVideo(in);
        }

        @Override
        public CloudVideo[] newArray(int size) {
            return new CloudVideo[size];
        }
    };
}
