/*
 * Holds one video type label and its list of videos through plain getters and setters. Video is
 * the list element: it compares and hashes by id alone and can be written to and rebuilt from a
 * Parcel.
 */
package com.dortevio.knowledge.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One group of lesson videos of a type such as "...同步视频".
 */
public class CnVideoBean {
    String videoType;
    /**
     * null until set; the getter hands back this same list, not a copy.
     */
    List<Video> videos;

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    /**
     * A video with its id and display name. Two videos are equal when their ids are equal.
     * Parcelable, because lists of videos travel in fragment arguments.
     */
    public static class Video implements Parcelable {
        String videoId;
        String showName;

        public Video() {
        }

        /**
         * Reads in the order writeToParcel writes, videoId then showName; changing one order
         * without the other swaps the two values.
         */
        protected Video(Parcel in) {
            videoId = in.readString();
            showName = in.readString();
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Video)) {
                return false;
            }
            Video other = (Video) o;
            // showName is ignored, so two videos with the same id but different names are equal,
            // as are two with null ids.
            return videoId == null ? other.videoId == null : videoId.equals(other.videoId);
        }

        @Override
        public int hashCode() {
            // Hashes only videoId, null giving 0, so equal videos always share a hash.
            return videoId == null ? 0 : videoId.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(videoId);
            dest.writeString(showName);
        }

        /**
         * Parcel rebuilds Video through this public static field named CREATOR.
         */
        public static final Creator<Video> CREATOR = new Creator<Video>() {
            @Override
            public Video createFromParcel(Parcel in) {
                return new Video(in);
            }

            @Override
            public Video[] newArray(int size) {
                return new Video[size];
            }
        };
    }
}
