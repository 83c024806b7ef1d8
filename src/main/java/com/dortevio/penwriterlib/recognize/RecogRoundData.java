/*
 * Holds the state of one recognition round: a growing buffer of (x, y) shorts with (-1,0)
 * stroke-end markers, the candidate strings, an accumulated path, and flags for recognition
 * finished, timed up and finish sent. addPoints fills the buffer and reorganizeData closes the
 * last stroke. getPoints copies the data out with a (-1,-1) terminator, and getPointsToRecog also
 * counts how many such copies were taken. Access to the candidate list is synchronized on the list
 * itself.
 */
package com.dortevio.penwriterlib.recognize;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一次识别周期所需要的数据
 */
public class RecogRoundData {
    /**
     * Stores pairs of shorts, x then y. Only the first pointCount entries hold data, and the rest
     * of the array is zero or stale.
     */
    private short[] mPoints;
    private boolean mRecogFinish;
    private boolean mTimeup;
    private boolean mSendFinish;
    private int pointCount = 0;
    private List<String> mCandidateList;
    private int mStrokeCount;
    private Path mPath;

    public RecogRoundData() {
        // Starts with 15360 shorts, which is room for 7680 points.
        mPoints = new short[30 * 1024 / 2];
        mCandidateList = new ArrayList<>();
        mStrokeCount = 0;
        mPath = new Path();
    }

    public void setRecogFinish(boolean isFinish) {
        this.mRecogFinish = isFinish;
    }

    public boolean isRecogFinish() {
        return mRecogFinish;
    }

    public void setTimeup() {
        this.mTimeup = true;
    }

    public boolean isTimeup() {
        return mTimeup;
    }

    public void setSendRecogFinish() {
        mSendFinish = true;
    }

    public boolean isSendRecogFinish() {
        return mSendFinish;
    }

    public void addPoints(float x, float y) {
        // full
        if (pointCount > mPoints.length - 6) {
            final int maxPointsCount = 15 * 2048;
            if (mPoints.length >= maxPointsCount) {
                return;
            }

            // Because adds stop as soon as pointCount exceeds length - 6, at least 4 slots always
            // stay free at the cap, which leaves room for the end marker in reorganizeData.
            if (mPoints.length * 2 >= maxPointsCount) {
                mPoints = Arrays.copyOf(mPoints, maxPointsCount);
            } else {
                mPoints = Arrays.copyOf(mPoints, mPoints.length * 2);
            }
        }

        // The narrowing cast drops fractions, and coordinates outside the short range do not keep
        // their value.
        mPoints[pointCount++] = (short) x;
        mPoints[pointCount++] = (short) y;
    }

    /**
     * 当前识别单元数据是否需要识别
     */
    public boolean needRecognize() {
        // pointCount counts shorts, not points, and the division is an integer division. Example:
        // 40 shorts over 2 segments gives 20, which is above 8, so recognition is needed.
        return pointCount / getSegmentCount() > 8;
    }

    /**
     * 处理数据, 在末尾补上笔画结束标记(-1, 0)
     */
    public void reorganizeData() {
        if (mPoints == null || mPoints.length < 2 || pointCount < 2) {
            return;
        }

        // Without room for two more shorts, no end marker is appended.
        if (pointCount + 2 > mPoints.length) {
            return;
        }

        // The marker is appended only when the data does not already end in (-1,0), so repeated
        // calls add no duplicate markers.
        if (mPoints[pointCount - 1] != 0 || mPoints[pointCount - 2] != -1) {
            mPoints[pointCount++] = -1;
            mPoints[pointCount++] = 0;
        }
    }

    public void setSourcePoints(short[] points) {
        // Replaces the buffer without touching pointCount, so callers must follow up with
        // updatePointSize.
        mPoints = points;
    }

    public short[] getSourcePoints() {
        return mPoints;
    }

    public int getPointsSize() {
        return pointCount;
    }


    public int getSegmentCount() {
        int count = 1;
        int x, y;
        // The loop scans the whole array, including the unused tail, and reads i + 1, so it
        // expects an even length. A marker in the last pair of the array is not counted. Example:
        // data (10,20,-1,0) in a 15360-short buffer gives a count of 2.
        for (int i = 0; i < mPoints.length; i += 2) {
            x = mPoints[i];
            y = mPoints[i + 1];
            if (x == -1 && y == 0 && i + 1 < mPoints.length - 1) {
                count++;
            }
        }

        return count;
    }

    public void updatePointSize(int size) {
        this.pointCount = size;
    }

    /**
     * 获取点数据的快照, 并累加识别次数
     */
    public short[] getPointsToRecog() {
        short[] points = getPoints();
        // Counts the copies taken for recognition, not the strokes drawn.
        mStrokeCount++;
        return points;
    }

    public short[] getPoints() {
        // The copy is two shorts longer than the data, and the new tail is filled with (-1,-1). If
        // pointCount + 2 exceeds the array length, copyOf pads the copy with zeros before the tail
        // is written.
        short[] points = Arrays.copyOf(mPoints, pointCount + 2);
        int index = pointCount;
        points[index++] = -1;
        points[index++] = -1;
        return points;
    }

    public void setCandidateResult(String[] candidates) {
        // A null input keeps the previous candidates. Null and empty strings are skipped, so the
        // list can be shorter than the input array.
        if (candidates == null) {
            return;
        }

        synchronized (mCandidateList) {
            mCandidateList.clear();
            for (String candidate : candidates) {
                if (candidate == null || candidate.isEmpty()) {
                    continue;
                }

                mCandidateList.add(candidate);
            }
        }
    }

    public String[] getCandidates() {
        synchronized (mCandidateList) {
            String[] candidates = new String[mCandidateList.size()];
            for (int i = 0; i < candidates.length; i++) {
                candidates[i] = mCandidateList.get(i);
            }

            return candidates;
        }
    }

    public int getStrokeCount() {
        return mStrokeCount;
    }

    public void addPath(Path path) {
        // A copy of the caller's path is appended, so later edits to that path do not change the
        // round's path.
        mPath.addPath(new Path(path));
    }

    public Path getPath() {
        // Returns the live Path rather than a copy. RecogDelayHandler makes its own copy before
        // handing the path to the listener.
        return mPath;
    }
}
