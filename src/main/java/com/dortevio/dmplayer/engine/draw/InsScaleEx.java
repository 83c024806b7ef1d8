package com.dortevio.dmplayer.engine.draw;

/**
 * Scale animation: the picture at (startX, startY) scales about its centre from startValue to
 * endValue percent.
 */
public class InsScaleEx extends UninstantIns {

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
        float scale = lerp(data.startValue, data.endValue, progress()) / 100f;
        mMatrix.setTranslate(data.startX, data.startY);
        if (mCurBmp != null) {
            mMatrix.postScale(scale, scale, data.startX + mCurBmp.getWidth() / 2f, data.startY + mCurBmp.getHeight() / 2f);
        }
    }
}
