/*
 * Fades a fixed picture. changePicId selects data.picId, changeMatrix places the picture at the
 * start point and computes the alpha for the current frame, and draw applies that alpha to the
 * paint around the base draw.
 */
package com.dortevio.dmplayer.engine.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Alpha animation: the picture at (startX, startY) fades from startValue to endValue (0-255).
 */
public class InsAlpahEx extends UninstantIns {
    private int mAlpha = 255;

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
        mMatrix.setTranslate(data.startX, data.startY);
        // Interpolates by frame progress and clamps to 0-255. For example, 0 to 255 at progress
        // 0.5 gives 127.
        mAlpha = Math.max(0, Math.min(255, (int) lerp(data.startValue, data.endValue, progress())));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Restores the paint's alpha afterwards so later draws with this paint are not faded.
        int old = paint.getAlpha();
        paint.setAlpha(mAlpha);
        super.draw(canvas, paint);
        paint.setAlpha(old);
    }
}
