package com.dortevio.exoplayer2ClipVideo;

import android.content.Context;

import com.dortevio.exoplayer2.ExoPlayerDo;

/**
 * The short-video player: ExoPlayerDo bound to a ClipVideoPlayerView, with the buffer sizes the
 * page asks for.
 */
public class ClipVideoExoPlayerDo extends ExoPlayerDo {
    private int minBufferMs = -1;
    private int maxBufferMs = -1;

    public ClipVideoExoPlayerDo(Context context, ClipVideoPlayerView playerView) {
        super(context, playerView);
    }

    /** Milliseconds buffered before playback starts. */
    public void setMinBufferUs(int milli) {
        minBufferMs = milli;
    }

    /** Milliseconds buffered at most ahead of the position. */
    public void setMaxBufferUs(int milli) {
        maxBufferMs = milli;
    }
}
