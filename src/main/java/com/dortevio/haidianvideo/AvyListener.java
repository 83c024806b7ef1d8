package com.dortevio.haidianvideo;

/**
 * Playback events of the floating player's AvyVideoPlayer.
 */
public interface AvyListener {
    /** The video was fitted into the view size: width x height. */
    void onResizedComplete(int width, int height);

    void onError(int state, int what, int extra);

    void OnStartPlay();

    void OnPlayComplete();

    /** Playback reached the dot (exercise point) with this index. */
    void onInDotTime(int index);
}
