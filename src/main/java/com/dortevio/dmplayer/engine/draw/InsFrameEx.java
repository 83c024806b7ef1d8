/*
 * Plays a list of frames. The total duration is the sum of the frame durations. Both the picture
 * and the position at an animation index come from frameAt, which turns the index into elapsed
 * time and finds the frame covering that time.
 */
package com.dortevio.dmplayer.engine.draw;

import com.dortevio.dmplayer.constant.DmConstant;
import com.dortevio.dmplayer.engine.EleFrame;
import com.dortevio.dmplayer.engine.JniDmplayer;

/**
 * Frame animation: each frame shows its own picture at its own place for its own duration.
 */
public class InsFrameEx extends UninstantIns {

    @Override
    public int getDuration(JniDmplayer jni) {
        // Without a frame list, falls back to the instruction's own duration.
        if (data == null || data.frames == null) {
            return super.getDuration(jni);
        }
        int sum = 0;
        for (EleFrame f : data.frames) {
            sum += f.duration;
        }
        return sum;
    }

    /** The frame shown at the given animation index. */
    private EleFrame frameAt(int index) {
        if (data == null || data.frames == null || data.frames.length == 0) {
            return null;
        }
        // Each index is one FRAME_RATE tick. For example, index 3 is 120 ms; with frame durations
        // 100 and 100 this lands in the second frame at 20 ms.
        int time = index * DmConstant.FRAME_RATE;
        for (EleFrame f : data.frames) {
            if (time < f.duration) {
                return f;
            }
            time -= f.duration;
        }
        // Times past the end keep the last frame instead of returning null.
        return data.frames[data.frames.length - 1];
    }

    @Override
    public void changePicId(int index) {
        EleFrame f = frameAt(index);
        if (f != null && mCurPicId != f.picId) {
            mCurPicId = f.picId;
            mIsPicChange = true;
        }
    }

    @Override
    public void changeMatrix() {
        EleFrame f = frameAt(mCurIndex);
        if (f != null) {
            mMatrix.setTranslate(f.x, f.y);
        }
    }
}
