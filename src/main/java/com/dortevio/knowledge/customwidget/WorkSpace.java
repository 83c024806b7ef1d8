/*
 * Lays out each child side by side at the container's full width and scrolls horizontally between
 * them, one child per screen. A horizontal drag past the touch slop is intercepted and followed
 * with scrollTo, clamped to the first and last screens. On release the target screen comes from
 * fling speed or from which screen covers more of the view. snapToScreen animates through the
 * Scroller, which computeScroll steps each frame, while setCurrentScreen jumps at once. Both set
 * mCurrentScreen first and then report it, so listeners hear the target screen when an animation
 * starts, not when it ends.
 */
package com.dortevio.knowledge.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏容器：每个子 View 占满一屏，左右滑动或 snapToScreen 切屏。
 * 切屏后通知 OnChangeScreenListener，并让 Indicator 显示当前屏。
 */
public class WorkSpace extends ViewGroup {

    /**
     * Pixels per second, matching computeCurrentVelocity(1000) below; a faster release moves one
     * screen in the fling direction whatever the scroll position.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;

    /**
     * Index of the screen shown or being animated to; snapToScreen sets it before the animation
     * runs.
     */
    private int mCurrentScreen = 0;
    /**
     * x of the previous touch event; each move scrolls by the difference from it.
     */
    private float mLastMotionX;
    /**
     * Where the gesture began; the slop test measures from here.
     */
    private float mDownMotionX;
    private boolean mIsBeingDragged = false;

    private Indicator mIndicator;
    private OnChangeScreenListener mOnChangeScreenListener;

    public WorkSpace(Context context) {
        this(context, null);
    }

    public WorkSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIndicators(Indicator indicator) {
        mIndicator = indicator;
        // With no children the level is left unset.
        if (mIndicator != null && getChildCount() > 0) {
            mIndicator.setLevel(mCurrentScreen);
        }
    }

    public void setOnChangeScreenLsn(OnChangeScreenListener listener) {
        mOnChangeScreenListener = listener;
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * 不带动画直接切到 screen
     */
    public void setCurrentScreen(int screen) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Clamps to 0..childCount-1; with no children the inner max keeps the upper bound at 0.
        // With 3 children, screen 5 becomes 2 and scrollX becomes 2 * width.
        mCurrentScreen = Math.max(0, Math.min(screen, Math.max(0, getChildCount() - 1)));
        scrollTo(mCurrentScreen * getWidth(), 0);
        notifyScreenChange();
    }

    /**
     * 动画滑到 screen，超出范围时取最近的一屏
     */
    public void snapToScreen(int screen) {
        // With no children min gives -1 and max lifts it to 0.
        int target = Math.max(0, Math.min(screen, getChildCount() - 1));
        if (target < 0) {
            return;
        }
        if (mOnChangeScreenListener != null) {
            // Fires before mCurrentScreen changes, so getCurrentScreen still returns the old
            // screen here.
            mOnChangeScreenListener.startScrollScreen();
        }
        mCurrentScreen = target;
        int delta = target * getWidth() - getScrollX();
        // Duration in ms equals the pixels to travel, capped at 600: width 1080, scrollX 700,
        // target 1 gives delta 380 and 380 ms; scrollX 0 to target 2 gives delta 2160 and 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta), 600));
        // Starts a redraw, which calls computeScroll and begins stepping the animation.
        invalidate();
        notifyScreenChange();
    }

    private void notifyScreenChange() {
        if (mIndicator != null && getChildCount() > 0) {
            mIndicator.setLevel(mCurrentScreen);
        }
        if (mOnChangeScreenListener != null && getChildCount() > 0) {
            mOnChangeScreenListener.OnScreenChange(mCurrentScreen);
        }
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame scrolls to the Scroller's position and posts
        // another invalidate so the next frame continues.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child gets the container's own specs, so it is as wide as one screen.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        int width = r - l;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
            }
            // A GONE child still takes its slot, so screen i always starts at i * width.
            childLeft += width;
        }
        // Re-aligns to the current screen after a size change, but only when no snap animation is
        // running.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mDownMotionX = mLastMotionX;
                // A down during an animation is intercepted at once, so the finger catches the
                // moving page.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownMotionX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    // Restarts from here so the first scroll step does not jump by the slop
                    // distance.
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives from the first event to up or cancel, where it is recycled.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta and scrolls towards the next screen.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                // Scroll range is 0..(n-1) * width, so a drag cannot pass the first or last
                // screen.
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(newX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                // Positive velocity means the finger moved right, towards the previous screen.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    snapToScreen(mCurrentScreen + 1);
                } else if (getWidth() > 0) {
                    // Nearest screen: width 1080, scrollX 1700 gives (1700+540)/1080 = 2; scrollX
                    // 1500 gives 1. The width check avoids dividing by zero.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Always consumes, so the moves and up of a gesture reach this method.
        return true;
    }

    /**
     * 切屏回调
     */
    public interface OnChangeScreenListener {
        /**
         * Gets the target index after setCurrentScreen or snapToScreen, only when there is at
         * least one child.
         */
        void OnScreenChange(int screen);

        /**
         * Called only by snapToScreen, before the animation starts; setCurrentScreen never calls
         * it.
         */
        void startScrollScreen();
    }

    /**
     * 屏幕指示器
     */
    public interface Indicator {
        void setLevel(int level);
    }
}
