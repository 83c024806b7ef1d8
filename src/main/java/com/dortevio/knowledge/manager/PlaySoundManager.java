/*
 * Plays one looping background track per subject through a single shared SoundPlayer. Callers
 * choose the asset with setSubjectId and then call playSound. pause and resume act on the live
 * player, and stopSound releases it so the next playSound builds a fresh player and parameter
 * object. The isPlay flag is set only after a successful start; it gates stopSound, and setPlay
 * lets callers overwrite it.
 */
package com.dortevio.knowledge.manager;

import android.content.Context;

import com.dortevio.SoundPlayer.SoundPlayer;
import com.dortevio.SoundPlayer.SoundPlayerParam;
import com.dortevio.knowledge.Utils;

/**
 * 功能描述：播放音频管理类
 */
public class PlaySoundManager {

    public static final String STATE_PLAY = "1";

    public static final String STATE_STOP = "2";

    private SoundPlayer mSoundPlayer = null;

    private SoundPlayerParam mSoundPlayerParam = null;

    private static PlaySoundManager mPlayManager;

    /**
     * Asset paths handed to Utils.getSoundData. This one is the fallback for any subjectId other
     * than 1, 2 or 3.
     */
    private static final String SOUND_BACKGROUND = "sound/backgroudmain.mp3";
    private static final String MATH_SOUND_BACKGROUND = "sound/math_catalog.mp3";
    private static final String CHN_SOUND_BACKGROUND = "sound/chinese_catalog.mp3";
    private static final String ENG_SOUND_BACKGROUND = "sound/english_catalog.mp3";
    private boolean isPlay = false;
    private String mCurrentSound;

    private PlaySoundManager() {
    }

    /**
     * Lazily creates the one shared instance. The second null check inside the class lock stops
     * two threads that both saw null from each building an instance.
     */
    public static PlaySoundManager newInstance() {
        if (null == mPlayManager) {
            synchronized (PlaySoundManager.class) {
                if (null == mPlayManager) {
                    mPlayManager = new PlaySoundManager();
                }
            }
        }
        return mPlayManager;
    }

    /**
     * Only chooses the path; a track that is already playing keeps going until playSound runs
     * again. Before the first call mCurrentSound is null, and that null is passed to
     * Utils.getSoundData. For example, 2 selects MATH_SOUND_BACKGROUND, while 0 or 4 selects
     * SOUND_BACKGROUND.
     */
    public void setSubjectId(int subjectId) {
        if (subjectId == 2) {
            mCurrentSound = MATH_SOUND_BACKGROUND;
        } else if (subjectId == 1) {
            mCurrentSound = CHN_SOUND_BACKGROUND;
        } else if (subjectId == 3) {
            mCurrentSound = ENG_SOUND_BACKGROUND;
        } else {
            mCurrentSound = SOUND_BACKGROUND;
        }
    }

    public void playSound(Context context) {
        if (null == mSoundPlayer) {
            mSoundPlayer = new SoundPlayer();
        }
        if (null == mSoundPlayerParam) {
            mSoundPlayerParam = new SoundPlayerParam();
        }
        byte[] btSound = Utils.getSoundData(context, mCurrentSound);
        mSoundPlayerParam.setBuffer(btSound, 0, 0);
        mSoundPlayerParam.setLoopCount(-1);
        try {
            mSoundPlayer.prepare(mSoundPlayerParam);
            mSoundPlayer.play();
            // Reached only when both prepare and play return normally; an exception leaves the
            // flag as it was.
            isPlay = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSound() {
        if (!isPlay) {
            return;
        }
        if (mSoundPlayer != null) {
            try {
                mSoundPlayer.stop();
                mSoundPlayer.recycle();
                isPlay = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The player is dropped even when stop or recycle throws, so the next playSound
            // creates a new one.
            mSoundPlayer = null;
        }
        if (mSoundPlayerParam != null) {
            mSoundPlayerParam = null;
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        // Does nothing before the first playSound or after stopSound, and leaves isPlay unchanged.
        try {
            if (mSoundPlayer != null) {
                mSoundPlayer.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            if (mSoundPlayer != null) {
                mSoundPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }
}
