/*
 * Holds a snapshot of where playback stands in a video list: the page number, the play offset, the
 * playing video's id, the loaded video entries and an index into them. Because it implements
 * Serializable it can be written out whole, but only if the list and its entries are serializable
 * too.
 */
package com.dortevio.clipvideo.model;

import java.io.Serializable;
import java.util.List;

public class JumpStateModel  implements Serializable {
    private int currentPage;
    private long currentPlayPosition;
    private String playVideoId;
    /**
     * The setter stores the caller's list reference as given.
     */
    private List<GradeVideosModel.Data> currentVideoDatas;
    private int videoIndex;

    public List<GradeVideosModel.Data> getCurrentVideoDatas() {
        return currentVideoDatas;
    }

    public void setCurrentVideoDatas(List<GradeVideosModel.Data> currentVideoDatas) {
        this.currentVideoDatas = currentVideoDatas;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(long currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public String getPlayVideoId() {
        return playVideoId;
    }

    public void setPlayVideoId(String playVideoId) {
        this.playVideoId = playVideoId;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }
}
