/*
 * Process-wide entry point that owns one AudioPlayerManager. getInstance lazily creates the single
 * instance with double-checked locking. Every playback call goes unchanged to that one player, so
 * all callers share its listeners, current tag and MediaPlayer.
 */
package com.dortevio.conmonmodule.audio;

/**
 * 全局唯一的音频播放入口。
 */
public class AudioManager {

    private static volatile AudioManager sInstance;
    private final AudioPlayerManager mPlayer = new AudioPlayerManager();

    public static AudioManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioManager();
                }
            }
        }
        return sInstance;
    }

    public void addMediaListener(AudioPlayerManager.MediaStateListener listener) {
        mPlayer.addMediaListener(listener);
    }

    /**
     * @param tag 随回调带回的标记
     */
    public void startPlayAudio(String url, int tag) {
        mPlayer.play(url, tag);
    }

    public void stop() {
        mPlayer.stop();
    }

    /**
     * 释放播放器并清除监听者。
     */
    public void release() {
        // Also empties the listener list, so listeners must be added again before later playback
        // sends them callbacks.
        mPlayer.release();
    }
}
