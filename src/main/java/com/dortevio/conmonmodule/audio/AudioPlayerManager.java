/*
 * Plays one URL at a time. play releases any earlier player, builds a new MediaPlayer with
 * media/speech attributes and starts asynchronous preparation. Playback starts on its own in
 * onPrepared. The prepared, completion and buffering callbacks, plus stop, fan out to a
 * duplicate-free listener list, and each callback carries the tag held in mTag. mMediaPlayer and
 * mListeners are shared by play, stop and release. After release, play still works, but listeners
 * must be registered again.
 */
package com.dortevio.conmonmodule.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 MediaPlayer 的播放控制：异步准备后自动播放，状态经 MediaStateListener 通知。
 * 回调中的 int 为开始播放时传入的标记。
 */
public class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";

    private MediaPlayer mMediaPlayer;
    /**
     * Keeps insertion order; addMediaListener ignores null and a listener that is already present.
     */
    private final List<MediaStateListener> mListeners = new ArrayList<>();
    /**
     * Read from the field when a callback fires, not captured per player, so it always holds the
     * tag of the latest play call.
     */
    private int mTag;

    public void addMediaListener(MediaStateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void play(String url, int tag) {
        // Stopping first means listeners get onPlayOrPause(false) if the previous track was still
        // playing; the old player is then released so its callbacks stop.
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mTag = tag;
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // Iterates over a copy so a listener can add listeners during dispatch without
                    // a ConcurrentModificationException. Each listener gets onPrepared and then
                    // onPlayOrPause(true) before the next listener is called.
                    for (MediaStateListener l : new ArrayList<>(mListeners)) {
                        l.onPrepared(mp, mTag);
                        l.onPlayOrPause(true);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    for (MediaStateListener l : new ArrayList<>(mListeners)) {
                        l.onCompletion(mp, mTag);
                    }
                }
            });
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Updates below 100 are ignored. Each update that reports 100 or more notifies
                    // every listener again.
                    if (percent >= 100) {
                        for (MediaStateListener l : new ArrayList<>(mListeners)) {
                            l.onBufferingComplete(mp, mTag);
                        }
                    }
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // Any setup failure, such as an invalid data source, is only logged. The new player is
            // released and the field cleared, and no listener is told.
            Log.e(TAG, "play " + url + ": " + e);
            player.release();
            mMediaPlayer = null;
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            try {
                // Only a playing player is stopped and reported as paused. An
                // IllegalStateException from a player in an unusable state is logged below instead
                // of thrown.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    for (MediaStateListener l : new ArrayList<>(mListeners)) {
                        l.onPlayOrPause(false);
                    }
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop: " + e);
            }
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mListeners.clear();
    }

    /**
     * Every tag argument is the value given to the play call that created the player.
     */
    public interface MediaStateListener {
        void onPrepared(MediaPlayer mediaPlayer, int tag);

        void onCompletion(MediaPlayer mediaPlayer, int tag);

        void onPlayOrPause(boolean isPlaying);

        void onBufferingComplete(MediaPlayer mediaPlayer, int tag);
    }
}
