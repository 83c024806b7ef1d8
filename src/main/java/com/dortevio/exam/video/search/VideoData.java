/*
 * Wraps a found file path as Data; a null path is left unset.
 */
package com.dortevio.exam.video.search;

public class VideoData extends Data {
    
    public VideoData(String path) {
        if (path != null) {
            setPath(path);
        }
    }
}
