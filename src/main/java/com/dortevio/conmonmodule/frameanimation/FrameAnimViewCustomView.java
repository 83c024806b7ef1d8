/*
 * Image view that plays a frame animation from a resource array. init reads the drawable ids and
 * shows the first one. start posts mNextFrame, which shows one frame and posts itself again after
 * mDuration. stop and detaching from the window set mRunning to false and remove the pending
 * runnable. mIndex always points at the next frame to show and is kept across stop and start, so
 * start resumes where it stopped.
 */
package com.dortevio.conmonmodule.frameanimation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 逐帧动画视图：帧来自一个图片数组资源，按固定间隔依次显示。
 */
public class FrameAnimViewCustomView extends AppCompatImageView {

    /**
     * Starts empty so the runnable returns at once if start is called before init.
     */
    private int[] mFrameResIds = new int[0];
    private boolean mLoop;
    private int mDuration;
    private int mIndex;
    private boolean mRunning;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mFrameResIds.length == 0) {
                return;
            }
            // Example with three frames: runs show frames 0, 1 and 2. The fourth run sees index 3,
            // and with loop it resets to 0 and shows frame 0 again. Without loop it stops, leaving
            // frame 2 on screen for one extra duration before the check.
            if (mIndex >= mFrameResIds.length) {
                if (!mLoop) {
                    mRunning = false;
                    return;
                }
                mIndex = 0;
            }
            setImageResource(mFrameResIds[mIndex++]);
            postDelayed(this, mDuration);
        }
    };

    public FrameAnimViewCustomView(Context context) {
        super(context);
    }

    public FrameAnimViewCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimViewCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param arrayResId 图片数组资源（array，每项为 drawable）
     * @param loop       是否循环
     * @param duration   每帧毫秒数
     */
    public void init(int arrayResId, boolean loop, int duration) {
        // Cancels any running animation before the frame array is swapped. init does not restart
        // it, so the caller must call start again.
        stop();
        TypedArray array = getResources().obtainTypedArray(arrayResId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // An entry that is not a resource reference yields 0.
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        mFrameResIds = ids;
        mLoop = loop;
        mDuration = duration;
        // Resetting the index is also the only way to replay a non-looping animation. After it
        // ends, mIndex equals the frame count, so start alone stops at the first run.
        mIndex = 0;
        if (ids.length > 0) {
            setImageResource(ids[0]);
        }
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Removing first keeps a single pending runnable, so frames never advance twice per
        // interval.
        removeCallbacks(mNextFrame);
        post(mNextFrame);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mNextFrame);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting runnable when the view leaves the window so it does not keep
        // scheduling frames.
        stop();
        super.onDetachedFromWindow();
    }
}
