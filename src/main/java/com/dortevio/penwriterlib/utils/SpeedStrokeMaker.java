/*
 * Builds a variable-width stroke path from touch events, deriving each new point's pressure from
 * how far the pointer moved since the previous event. down resets the inherited point buffers and
 * stores the first point. Each move appends the event's historical samples and its current point,
 * then smooths copies of the buffers and rebuilds the inherited path. down and move lock one
 * class-wide object, so buffer edits and rebuilds from different threads run one at a time.
 */
package com.dortevio.penwriterlib.utils;

import android.content.res.Resources;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.Arrays;

/**
 * 速度的计算方法
 */
public class SpeedStrokeMaker extends BaseStrokeMaker {
    /**
     * One static lock shared by every instance of this class.
     */
    private static final Integer SYNC = 200;
    private float oldX;
    private float oldY;
    private float newX;
    private float newY;
    private float newPressure;

    private static final int MAX_PRESSURE = 3;
    private float mStrokeWidth = 1;
    private float distanceOf1;

    public SpeedStrokeMaker() {
        // Twelve density-independent pixels converted to pixels; steps up to this length use the
        // cosine curve below, and longer steps use a decaying power curve.
        distanceOf1 = Resources.getSystem().getDisplayMetrics().density * 12;
    }

    @Override
    public void down(MotionEvent event, int index, float strokeWidth) {
        synchronized (SYNC) {
            clearData();
            mStrokeWidth = strokeWidth;
            mPx[0] = newX = event.getX(index);
            mPy[0] = newY = event.getY(index);
            mPressures[0] = newPressure = event.getPressure(index);
            N = 1;
        }
    }

    @Override
    public Path move(MotionEvent event, int index) {
        synchronized (SYNC) {
            if (calcFullPathData(event, index)) {
                calcTempPath(event, index);
            }
        }

        return mPath;
    }

    @Override
    public void recoverData() {
        if (N == 1) {
            N = 2;
            this.mPx[1] = this.mPx[0];
            this.mPy[1] = this.mPy[0];
            mPressures[1] = mPressures[0];
        }
    }

    private boolean calcFullPathData(MotionEvent event, int index) {
        oldX = newX;
        oldY = newY;
        newX = event.getX(index);
        newY = event.getY(index);

        /*
            根据速度的大小计算笔的压力值
         */
        float tempDist = Math.max(Math.abs(newX - oldX), Math.abs(newY - oldY));
        // The step is the larger axis delta between this event and the last. With distanceOf1 =
        // 36, a step of 0 gives 3, 1 gives 1, 2 gives 1 + 2cos(pi/4) ≈ 2.41, 37 gives 1, and 46
        // gives 0.1^0.7 ≈ 0.20.
        if (tempDist <= distanceOf1) {
            if (tempDist == 0) {
                newPressure = MAX_PRESSURE;
            } else {
                newPressure = (float) (1 + 2 * Math.cos((Math.PI / 2) / Math.max(tempDist, 1)));
            }
        } else {
            newPressure = (float) Math.pow(1 / (tempDist - distanceOf1), 0.7);
        }

        int historySize = event.getHistorySize();
        // If the samples would not fit, nothing is stored and move returns the previous path; newX
        // and newY have already advanced, so the next step is measured from this event.
        if ((N + historySize + 1) >= mMaxN) {
            // reach max
            return false;
        }

        // combine history and current point
        int index2 = N;
        for (int i = 0; i < historySize; i++, index2++) {
            mPx[index2] = event.getHistoricalX(index, i);
            mPy[index2] = event.getHistoricalY(index, i);
            mPressures[index2] = Hardware.getHistoricalPressure(event,
                    index, i);
        }
        // Only the current point uses the computed pressure. While index2 is below 7, a current
        // point equal to the last stored point is dropped: N = 1 with two samples ends at N = 3,
        // not 4.
        if (index2 < 7 && index2 > 0 && newX == mPx[index2 - 1]
                && newY == mPy[index2 - 1]) {
            N += historySize;
        } else {
            mPx[index2] = newX;
            mPy[index2] = newY;
            mPressures[index2] = newPressure;

            N = index2 + 1;
        }

        return true;
    }

    private void calcTempPath(MotionEvent event, int index) {
        int tmpCount = N;
        // The filter gets copies, so smoothing never alters the raw points that later moves build
        // on.
        float tmpX[] = Arrays.copyOf(mPx, N);
        float tmpY[] = Arrays.copyOf(mPy, N);
        float tmpPressure[] = Arrays.copyOf(mPressures, N);

        LinearFilter.smooth(LinearFilter.Filter.KERNEL_SAVITZKY_GOLAY_11, tmpX, tmpY,
                tmpPressure);


        calcPath(mPath, tmpCount, tmpX, tmpY, tmpPressure,
                mStrokeWidth);
    }
}
