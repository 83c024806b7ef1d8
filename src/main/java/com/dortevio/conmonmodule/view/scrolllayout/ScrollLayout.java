/*
 * Moves all of its content vertically by scrolling itself, so the content's top edge sits at top =
 * -scrollY. The three stops come from minOffset, maxOffset and exitOffset; the last two default to
 * half and all of the height on first sizing. Touch handling intercepts vertical drags and moves
 * the content directly. On release, settle picks the nearest stop, and smoothTo animates there
 * through the Scroller and computeScroll before reporting onScrollFinished. onScrollChanged turns
 * each position change into a progress value and the raw top for the listener.
 */
package com.dortevio.conmonmodule.view.scrolllayout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可上下拖动的半屏布局。内容的顶边停在三处：展开（OPENED，距顶 minOffset）、收起（CLOSED，距顶 maxOffset）、
 * 退出（EXIT，移出底部）。拖动或 scrollToOpen/scrollToClose/scrollToExit 后停在其中一处并回调。
 * 关联的 RecyclerView 滚到顶部时，继续下拉才拖动布局。背景为半透明黑色，可由调用方按进度改透明度。
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        /**
         * @param currentProgress 0 为收起，1 为展开，负数为向退出方向
         */
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private static final int ANIM_DURATION = 300;

    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Starts CLOSED, so the first sizing places the content at maxOffset.
     */
    private Status mCurrentStatus = Status.CLOSED;
    private OnScrollChangedListener mListener;
    private RecyclerView mAssociatedRecyclerView;

    private int mMinOffset = 0;
    /**
     * A value of -1 means unset; onSizeChanged fills it from the height, and offsetOf treats any
     * negative value as 0.
     */
    private int mMaxOffset = -1;
    private int mExitOffset = -1;

    private float mLastY;
    private float mDownY;
    private boolean mDragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (getBackground() == null) {
            // Applied only when no background came from XML or a style.
            setBackground(new ColorDrawable(0x99000000));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Defaults are filled only while unset, so values set earlier win; a height of 1600 gives
        // CLOSED at 800 and EXIT at 1600.
        if (mMaxOffset < 0) {
            mMaxOffset = h / 2;
        }
        if (mExitOffset < 0) {
            mExitOffset = h;
        }
        // A negative scroll moves content down, so scrolling to -offset puts its top at that
        // offset.
        scrollTo(0, -offsetOf(mCurrentStatus));
    }

    public void setMinOffset(int minOffset) {
        mMinOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        mExitOffset = exitOffset;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    public void setAssociatedRecyclerView(RecyclerView recyclerView) {
        mAssociatedRecyclerView = recyclerView;
    }

    public Status getCurrentStatus() {
        return mCurrentStatus;
    }

    public void scrollToOpen() {
        smoothTo(Status.OPENED);
    }

    public void scrollToClose() {
        smoothTo(Status.CLOSED);
    }

    public void scrollToExit() {
        smoothTo(Status.EXIT);
    }

    private int offsetOf(Status status) {
        switch (status) {
            case OPENED:
                return mMinOffset;
            case EXIT:
                return Math.max(mExitOffset, 0);
            default:
                return Math.max(mMaxOffset, 0);
        }
    }

    private void smoothTo(Status status) {
        // Set before the animation starts, so getCurrentStatus already reports the target while
        // moving.
        mCurrentStatus = status;
        int target = -offsetOf(status);
        int dy = target - getScrollY();
        // Already there: no animation would run, so the finish callback is sent at once.
        if (dy == 0) {
            finish();
            return;
        }
        mScroller.startScroll(0, getScrollY(), 0, dy, ANIM_DURATION);
        invalidate();
    }

    private void finish() {
        if (mListener != null) {
            mListener.onScrollFinished(mCurrentStatus);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller position and requests another frame until the animation
        // ends, then reports the final status.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
            if (mScroller.isFinished()) {
                finish();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        int top = -t;
        // Progress is 1 at OPENED, 0 at CLOSED and negative toward EXIT; with stops 0, 800 and
        // 1600, top 400 gives 0.5 and top 1200 gives -0.5.
        int range = Math.max(mMaxOffset, 0) - mMinOffset;
        float progress;
        if (range == 0) {
            // Equal open and closed stops count as fully open.
            progress = 1f;
        } else if (top <= Math.max(mMaxOffset, 0)) {
            progress = (float) (Math.max(mMaxOffset, 0) - top) / range;
        } else {
            int exitRange = Math.max(mExitOffset, 0) - Math.max(mMaxOffset, 0);
            progress = exitRange == 0 ? 0f : -(float) (top - Math.max(mMaxOffset, 0)) / exitRange;
        }
        mListener.onScrollProgressChanged(progress);
        mListener.onChildScroll(top);
    }

    private boolean childAtTop() {
        // Without a RecyclerView the content always counts as being at its top.
        return mAssociatedRecyclerView == null || !mAssociatedRecyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // A new touch stops a running animation so the finger takes over from the current
                // position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    boolean down = dy > 0;
                    // Outside OPENED any drag past the slop is taken. When OPENED, only a downward
                    // drag with the list already at its top is taken, so upward drags and list
                    // scrolling stay with the child.
                    if (mCurrentStatus != Status.OPENED || (down && childAtTop())) {
                        mDragging = true;
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release the child kept, for example after an aborted animation, can leave the
                // content between stops; this returns it to the current status.
                if (!mDragging && -getScrollY() != offsetOf(mCurrentStatus)) {
                    smoothTo(mCurrentStatus);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the finger's change since the last event, clamped between the OPENED
                // and EXIT stops; top 800 plus a 50 px downward move gives 850.
                int delta = (int) (event.getY() - mLastY);
                mLastY = event.getY();
                int newTop = -getScrollY() + delta;
                newTop = Math.max(mMinOffset, Math.min(newTop, Math.max(mExitOffset, 0)));
                scrollTo(0, -newTop);
                mDragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle();
                } else if (-getScrollY() != offsetOf(mCurrentStatus)) {
                    smoothTo(mCurrentStatus);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 松手后停到最近的位置。
     */
    private void settle() {
        int top = -getScrollY();
        int open = mMinOffset;
        int close = Math.max(mMaxOffset, 0);
        int exit = Math.max(mExitOffset, 0);
        // Thresholds are midpoints: with stops 0, 800 and 1600, a release below 400 opens, 400 to
        // 1199 closes, and 1200 or more exits.
        if (top < (open + close) / 2) {
            smoothTo(Status.OPENED);
        } else if (top < (close + exit) / 2) {
            smoothTo(Status.CLOSED);
        } else {
            smoothTo(Status.EXIT);
        }
    }
}
