/*
 * Keeps the instruction's picture fixed at its start point for the wait: changePicId selects
 * data.picId and changeMatrix only translates. A negative picId makes loadBitmap skip the base
 * loading, so no picture is loaded for the wait.
 */
package com.dortevio.dmplayer.engine.draw;

/**
 * Wait: keeps the instruction's picture (if any, picId >= 0) at (startX, startY) for duration.
 */
public class InsWaitEx extends UninstantIns {

    @Override
    public void changePicId(int index) {
        if (data != null && mCurPicId != data.picId) {
            mCurPicId = data.picId;
            mIsPicChange = true;
        }
    }

    @Override
    public void loadBitmap(com.dortevio.dmplayer.engine.JniDmplayer jni) {
        if (data != null && data.picId >= 0) {
            super.loadBitmap(jni);
        }
    }

    @Override
    public void changeMatrix() {
        if (data == null) {
            return;
        }
        mMatrix.setTranslate(data.startX, data.startY);
    }
}
