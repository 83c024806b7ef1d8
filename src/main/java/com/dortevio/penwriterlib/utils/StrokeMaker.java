/*
 * Builds a stroke path of uniform pressure from touch events, so its width depends only on the
 * stroke width given to down. Every point is stored with pressure 1, and pressures are set to 1
 * again before smoothing. down clears the inherited buffers and stores the first point. move
 * appends the event's historical samples and its current point, then smooths copies and rebuilds
 * the inherited path. down and move hold one class-wide lock, so buffer edits and rebuilds from
 * different threads run one at a time.
 */
package com.dortevio.penwriterlib.utils;

import android.graphics.Path;
import android.view.MotionEvent;

import java.util.Arrays;

public class StrokeMaker extends BaseStrokeMaker {
    private static final String TAG = "dortevio.StrokeMaker";
    /**
     * One static lock shared by every instance of this class.
     */
    private static final Integer SYNC = 200;
    private float newX;
    private float newY;
    private float newPressure;

    private float mStrokeWidth = 1;

    @Override
    public void down(MotionEvent event, int index, float strokeWidth) {
        synchronized (SYNC) {
            clearData();
            mStrokeWidth = strokeWidth;
            mPx[0] = newX = event.getX(index);
            mPy[0] = newY = event.getY(index);
            // The event's pressure is read and then replaced by 1, which is the value the stroke
            // stores.
            mPressures[0] = newPressure = event.getPressure();
            mPressures[0] = newPressure = 1;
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
        // A stroke that has only its down point gets that point duplicated, so it holds two
        // identical points.
        if (N == 1) {
            N = 2;
            this.mPx[1] = this.mPx[0];
            this.mPy[1] = this.mPy[0];
            mPressures[1] = mPressures[0];
        }
    }

    private boolean calcFullPathData(MotionEvent event, int index) {
        newX = event.getX(index);
        newY = event.getY(index);
        // As in down, the hardware pressure is replaced by 1.
        newPressure = Hardware.getPressure(event, index);
        newPressure = 1;

        boolean opt = false;
        if (!opt) {
            int historySize = event.getHistorySize();
            // If the samples plus the current point would reach mMaxN, nothing is stored and move
            // returns the previous path unchanged. For example, with N = 10, four samples and
            // mMaxN = 15, the sum 10 + 4 + 1 = 15 stops here.
            if ((N + historySize + 1) >= mMaxN) {
                // reach max
                return false;
            }

            // combine history and current point
            int index2 = N;
            // Historical samples are appended in event order, starting at index N after the points
            // already stored.
            for (int i = 0; i < historySize; i++, index2++) {
                mPx[index2] = event.getHistoricalX(index, i);
                mPy[index2] = event.getHistoricalY(index, i);
                mPressures[index2] = Hardware.getHistoricalPressure(event,
                        index, i);
                mPressures[index2] = 1;
            }
            // While index2 is below 7, a current point equal to the last stored point is not
            // stored again; that point is the last sample, or the previous point when there is no
            // history. Otherwise the current point goes after the samples and N counts it.
            if (index2 < 7 && index2 > 0 && newX == mPx[index2 - 1]
                    && newY == mPy[index2 - 1]) {
                N += historySize;
            } else {
                mPx[index2] = newX;
                mPy[index2] = newY;
                mPressures[index2] = newPressure;

                N = index2 + 1;
            }

        } else {
            int historySize = event.getHistorySize();
            float[] px = new float[historySize + 1];
            float[] py = new float[historySize + 1];
            float[] pp = new float[historySize + 1];

            for (int i = 0; i < historySize; i++) {
                px[i] = event.getHistoricalX(index, i);
                py[i] = event.getHistoricalY(index, i);
                pp[i] = Hardware.getHistoricalPressure(event,
                        index, i);
                pp[i] = 1;
            }
            px[historySize] = newX;
            py[historySize] = newY;
            pp[historySize] = newPressure;
            float[] tpx = createV(px);
            float[] tpy = createV(py);
            float[] tpp = createV(pp);
            if ((N + tpx.length) > mMaxN) {
                // reach max
                return false;
            }
            for (int i = 0; i < tpp.length; i++) {
                mPx[N + i] = tpx[i];
                mPy[N + i] = tpy[i];
                mPressures[N + i] = tpp[i];
            }
            N += tpp.length;
        }

        return true;
    }

    private float[] createV(float p[]) {
        int num = p.length;
        int ret_num = (num * 2 - 1);
        float[] t = new float[ret_num];
        for (int i = 0; i < num - 1; i++) {
            t[i * 2] = p[i];
            t[i * 2 + 1] = (p[i] + p[i + 1]) / 2;
        }
        return t;
    }

    private void calcTempPath(MotionEvent event, int index) {
        final boolean opt = false;
        int tmpCount;
        float tmpX[];
        float tmpY[];
        float tmpPressure[];
        if (opt) {
            tmpCount = N + N - 1;
            tmpX = new float[tmpCount];
            tmpY = new float[tmpCount];
            tmpPressure = new float[tmpCount];
            for (int i = 0; i < N - 1; i++) {
                tmpX[i * 2] = mPx[i];
                tmpX[i * 2 + 1] = (mPx[i] + mPx[i + 1]) / 2;
                tmpY[i * 2] = mPy[i];
                tmpY[i * 2 + 1] = (mPy[i] + mPy[i + 1]) / 2;
                tmpPressure[i * 2] = mPressures[i];
                tmpPressure[i * 2 + 1] = (mPressures[i] + mPressures[i + 1]) / 2;
            }
            tmpX[tmpCount - 1] = mPx[N - 1];
            tmpY[tmpCount - 1] = mPy[N - 1];
            tmpPressure[tmpCount - 1] = mPressures[N - 1];
        } else {
            // The filter gets copies of the first N points, so the raw points kept for later moves
            // are not altered.
            tmpCount = N;
            tmpX = Arrays.copyOf(mPx, N);
            tmpY = Arrays.copyOf(mPy, N);
            tmpPressure = Arrays.copyOf(mPressures, N);
        }

        // Pressures are reset to 1 once more right before smoothing, so the path gets uniform
        // pressure whatever the copies hold.
        for (int i = 0; i < tmpPressure.length; i++) {
            tmpPressure[i] = 1;
        }

        LinearFilter.smooth(LinearFilter.Filter.KERNEL_SAVITZKY_GOLAY_11, tmpX, tmpY,
                tmpPressure);

        calcPath(mPath, tmpCount, tmpX, tmpY, tmpPressure,
                mStrokeWidth);
    }
}
