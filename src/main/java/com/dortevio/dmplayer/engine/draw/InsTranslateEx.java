/*
 * Moves the fixed picture in a straight line by interpolating both coordinates with frame
 * progress. For example, from (0, 0) to (100, 40) at progress 0.25 it sits at (25, 10).
 */
package com.dortevio.dmplayer.engine.draw;

/**
 * Translate animation: the picture moves from (startX, startY) to (endX, endY).
 */
public class InsTranslateEx extends UninstantIns {

    @Override
    public void changePicId(int index) {
        if (data != null && mCurPicId != data.picId) {
            mCurPicId = data.picId;
            mIsPicChange = true;
        }
    }

    @Override
    public void changeMatrix() {
        if (data == null) {
            return;
        }
        float t = progress();
        mMatrix.setTranslate(lerp(data.startX, data.endX, t), lerp(data.startY, data.endY, t));
    }
}
