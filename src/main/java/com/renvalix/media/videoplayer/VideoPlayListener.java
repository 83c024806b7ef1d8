/*
 * Callbacks that VideoPlayer sends when playback completes, fails, or starts with a fitted size.
 */
package com.renvalix.media.videoplayer;

interface VideoPlayListener {
    void OnPlayComplete();

    void onError(int mCurrentState, int what, int extra);

    void onStartPlay(int w, int h);
}
