package com.dortevio.dmplayer.engine.draw;

import com.dortevio.dmplayer.constant.DmConstant;
import com.dortevio.dmplayer.engine.EleGroup;
import com.dortevio.dmplayer.engine.JniDmplayer;

/**
 * Group animation: a sequence of pictures, each at its place for its duration, with one sound.
 * Group type 2 plays the sequence once; type 3 repeats it until the sound's duration is used up.
 */
public class InsGroupEx extends UninstantIns {
    private int mGroupType = 2;
    private boolean mSoundStarted;

    public void setGroupType(int groupType) {
        mGroupType = groupType;
    }

    @Override
    public void reset() {
        super.reset();
        mSoundStarted = false;
    }

    private int sequenceDuration() {
        int sum = 0;
        if (data != null && data.groups != null) {
            for (EleGroup g : data.groups) {
                sum += g.duration;
            }
        }
        return sum;
    }

    @Override
    public int getDuration(JniDmplayer jni) {
        int sequence = sequenceDuration();
        if (data == null) {
            return 0;
        }
        if (mGroupType == 3) {
            return Math.max(sequence, data.duration);
        }
        return sequence > 0 ? sequence : data.duration;
    }

    /** The group element shown at the given animation index. */
    private EleGroup groupAt(int index) {
        if (data == null || data.groups == null || data.groups.length == 0) {
            return null;
        }
        int sequence = sequenceDuration();
        int time = index * DmConstant.FRAME_RATE;
        if (mGroupType == 3 && sequence > 0) {
            time %= sequence;
        }
        for (EleGroup g : data.groups) {
            if (time < g.duration) {
                return g;
            }
            time -= g.duration;
        }
        return data.groups[data.groups.length - 1];
    }

    @Override
    public void initAnim(JniDmplayer jni) {
        mSoundStarted = false;
        super.initAnim(jni);
    }

    /** The group's sound starts with the first frame drawn (see changeSound). */
    @Override
    protected void startSound() {
    }

    @Override
    public void changeSound() {
        if (!mSoundStarted && mIsDraw && getIsHaveSound()) {
            mSoundStarted = true;
            super.startSound();
        }
    }

    @Override
    public void changePicId(int index) {
        EleGroup g = groupAt(index);
        if (g != null && mCurPicId != g.picId) {
            mCurPicId = g.picId;
            mIsPicChange = true;
        }
    }

    @Override
    public void changeMatrix() {
        EleGroup g = groupAt(mCurIndex);
        if (g != null) {
            mMatrix.setTranslate(g.x, g.y);
        }
    }
}
