package com.dortevio.dmplayer.engine.draw;

/**
 * Rotate animation: the picture at (startX, startY) turns about its centre from startValue to
 * endValue degrees.
 */
public class InsRotateEx extends UninstantIns {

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
        float degrees = lerp(data.startValue, data.endValue, progress());
        mMatrix.setTranslate(data.startX, data.startY);
        if (mCurBmp != null) {
            mMatrix.postRotate(degrees, data.startX + mCurBmp.getWidth() / 2f, data.startY + mCurBmp.getHeight() / 2f);
        }
    }
}
