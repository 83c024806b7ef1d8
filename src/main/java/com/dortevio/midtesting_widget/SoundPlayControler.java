/*
 * Plays one audio file at a time through the single MediaPlayer held in mMediaPlayer. The public
 * play stores the path, resets or creates the player, and starts it at startTime; its loop, end,
 * position and length arguments are not used. pause saves the position and releases the player,
 * resume builds a new one and replays the saved path from that position, and stop releases it and
 * zeroes the position. Errors are printed and swallowed, so every control method returns true.
 */
package com.dortevio.midtesting_widget;

import android.media.MediaPlayer;

import com.dortevio.gameplatform.PrintLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SoundPlayControler implements ISoundPlayControler {

    private MediaPlayer mMediaPlayer;

    private String path;
    /**
     * Milliseconds saved by pause for resume; stop sets it back to 0.
     */
    private int pos;

    /**
     * Returns quietly on a null path or a missing file; otherwise the player gets the stream's
     * descriptor, is prepared synchronously, seeks to msec and starts, and the stream is closed
     * afterwards either way.
     */
    public void play(MediaPlayer mp, String path, int msec) {
        if (path == null) {
            return;
        }
        log(" path = " + path);

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fis != null)
            try {
                mp.setDataSource(fis.getFD());
                mp.prepare();
                mp.seekTo(msec);
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean play(String strFile, int nLoopCount, int startTime, int endTime, int startPos, int length) {
        // remembered so that resume() can reopen the same file
        path = strFile;
        createMediaPlayer();
        play(mMediaPlayer, strFile, startTime);
        return true;
    }


    public boolean pause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                // Saved only while playing, so pausing a player that is not playing keeps the
                // earlier value.
                pos = mMediaPlayer.getCurrentPosition();
            }
            try {
                mMediaPlayer.release();
            } catch (Exception e) {

            }
            mMediaPlayer = null;
        }
        return true;
    }


    public boolean resume() {
        // Without an earlier play, path is null and the nested play returns at once, leaving an
        // idle player.
        createMediaPlayer();
        play(mMediaPlayer, path, pos);
        return true;
    }

    public boolean stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {

            }
            mMediaPlayer = null;
        }
        pos = 0;
        return true;
    }

    public int getFileLength() {
        return 0;
    }

    public int getCurPos() {
        if (isPlaying()) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return pos;
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    private void createMediaPlayer() {
        // A reused player is stopped and reset so it can take a new data source; stop throws on an
        // idle player, and catching that lets reset still run.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
        } else {
            mMediaPlayer = new MediaPlayer();
        }

    }
    private final static String tag = SoundPlayControler.class.getSimpleName();

    protected static void log(int level, String msg) {
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        log(1, msg);
    }
}
