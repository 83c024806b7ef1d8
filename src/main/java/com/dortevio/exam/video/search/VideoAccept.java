/*
 * Path filter that keeps a file only when the id VideoUtil reads from it equals the given id,
 * ignoring case; a null id accepts everything.
 */
package com.dortevio.exam.video.search;

public class VideoAccept implements IAccept {

    private String videoID;

    public VideoAccept(String videoID) {
        this.videoID = videoID;
    }

    @Override
    public boolean accept(String path) {
        boolean b = true;
        if (videoID != null) {
            b = videoID.equalsIgnoreCase(VideoUtil.getVideoId(path));
        }
        return b;
    }

}
