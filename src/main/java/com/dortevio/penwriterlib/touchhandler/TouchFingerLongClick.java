/*
 * Detects a finger held still for the system long-press timeout and then calls performLongClick on
 * the view. Pressing down posts a delayed runnable on the main looper. Moving past the touch slop,
 * adding a second pointer, lifting or cancelling removes that runnable, and the runnable itself
 * does nothing once the press has ended. When disabled, the detector ignores events and drops any
 * pending check.
 */
package com.dortevio.penwriterlib.touchhandler;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dortevio.penwriterlib.PenWriterView;

/**
 * 长按检测: a press held still for the long-press time makes a long click of the view. While it
 * lasts, the other touch handlers get no events (see isFingerLongClick).
 */
public class TouchFingerLongClick implements ITouchHandler {

    private final PenWriterView mPenWriterView;
    /**
     * Main-looper handler, so the runnable and the view call run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;

    private boolean mEnable = true;
    private boolean mFinish = true;
    /**
     * Set when the timeout fires; cleared only by the next press or by finish, not by lifting the
     * finger.
     */
    private boolean mLongClick;
    private float mDownX;
    private float mDownY;

    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a run after the press has ended.
            if (!mFinish) {
                mLongClick = true;
                mPenWriterView.performLongClick();
            }
        }
    };

    public TouchFingerLongClick(PenWriterView penWriterView) {
        mPenWriterView = penWriterView;
        mTouchSlop = ViewConfiguration.get(penWriterView.getContext()).getScaledTouchSlop();
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (!enable) {
            finish();
        }
    }

    public boolean isFingerLongClick() {
        return mLongClick;
    }

    @Override
    public void touch(MotionEvent event, int pointIndex) {
        if (!mEnable) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFinish = false;
                mLongClick = false;
                mDownX = event.getX(pointIndex);
                mDownY = event.getY(pointIndex);
                mHandler.removeCallbacks(mLongClickRunnable);
                // removeCallbacks first so a press that follows quickly never leaves two runnables
                // pending.
                mHandler.postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with a slop of 8: after a press at x 100, a move to 109 drops the
                // pending check, while a move to 108 keeps it. Once the long click has fired,
                // movement no longer matters.
                if (!mLongClick && (Math.abs(event.getX(pointIndex) - mDownX) > mTouchSlop
                        || Math.abs(event.getY(pointIndex) - mDownY) > mTouchSlop)) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops the pending check.
                mHandler.removeCallbacks(mLongClickRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The long click lasts until the pointer is lifted.
                mHandler.removeCallbacks(mLongClickRunnable);
                mFinish = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        mHandler.removeCallbacks(mLongClickRunnable);
        mLongClick = false;
        mFinish = true;
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }
}
