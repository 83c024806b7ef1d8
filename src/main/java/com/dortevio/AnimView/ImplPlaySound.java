/*
 * Plays one sound at a time through a single MediaPlayer, which every setDataSource call rebuilds
 * and prepares synchronously. Byte data is first written to one temporary file, which is kept and
 * overwritten on later calls, and is then loaded by path. When loading fails the player is
 * dropped, so play and stop do nothing and getDuration gives 0 until a later load succeeds. recyle
 * frees the player and deletes the temporary file.
 */
package com.dortevio.AnimView;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @描述: 声音播放 with MediaPlayer. Sound bytes are written to a temporary file first.
 */
public class ImplPlaySound implements IPlaySound {

    private static final String TAG = "ImplPlaySound";

    private MediaPlayer player;
    private File tempFile;

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void recyle() {
        release();
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }

    @Override
    public void setDataSource(String path) {
        // Any earlier player is freed before a new one is built, so at most one MediaPlayer is
        // held at a time.
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "setDataSource " + path + ": " + e);
            release();
        }
    }

    @Override
    public void setDataSource(byte[] data) {
        try {
            if (tempFile == null) {
                tempFile = File.createTempFile("animview", ".snd");
            }
            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                out.write(data);
            }
            setDataSource(tempFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "setDataSource bytes: " + e);
        }
    }

    @Override
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        // Pausing and rewinding to 0 makes the next play start from the beginning; a player that
        // is not playing is left as it is.
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
    }

    /**
     * Length of the prepared sound in milliseconds, 0 without one.
     */
    @Override
    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }
}
