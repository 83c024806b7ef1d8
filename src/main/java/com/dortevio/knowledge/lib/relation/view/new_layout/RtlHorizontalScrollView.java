/*
 * A horizontal scroll view that keeps its scroll x from going below mLimitX, a limit taken from
 * the linked CheckErrorLayoutEx's last view position. The limit is read again each time a touch
 * passes through onInterceptTouchEvent, and again whenever the layout reports an update. A drag
 * that would move further left while already below the limit is not passed to the base class, and
 * any scroll that lands below the limit is smoothly moved back up to it. Without
 * setCheckErrorLayout the limit stays 0.
 */
package com.dortevio.knowledge.lib.relation.view.new_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

// 左侧滚动受限（不能越过最后一个视图的位置）的HorizontalScrollView
public class RtlHorizontalScrollView extends HorizontalScrollView {
    /**
     * Smallest allowed scroll x, in pixels.
     */
    private float mLimitX = 0;
    /**
     * -1 means no pointer has been recorded; a move event then finds no index and goes straight to
     * the base class.
     */
    private int mActivePointerId = -1;
    private float mLastMotionX;
    private CheckErrorLayoutEx mCheckErrorLayout;

    public RtlHorizontalScrollView(Context context) {
        this(context, null);
    }

    public RtlHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.horizontalScrollViewStyle);
    }

    public RtlHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCheckErrorLayout != null) {
            // Refreshes the limit at the start of each gesture, since the layout's last view may
            // have moved.
            mLimitX = mCheckErrorLayout.getLastViewPositionX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                final int x = (int) ev.getX();
                mLastMotionX = x;
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int x2 = (int) ev.getX(activePointerIndex);
                // Negative when the finger moves right, which scrolls toward a smaller x. For
                // example, last x 300 and new x 320 give -20.
                int deltaX = (int) (mLastMotionX - x2);
                // Below the limit and dragging further left, the event is rejected without
                // reaching the base class, and mLastMotionX keeps its old value.
                if (mLimitX > getScrollX() && deltaX < 0) {
                    return false;
                } else {
                    mLastMotionX = x2;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Skips the base callback and scrolls back to the limit. For example, limit 200 and l 150
        // lead to smoothScrollTo(200, t). The later scroll changes at or above the limit go
        // through normally.
        if (l < mLimitX) {
            l = (int) mLimitX;
            smoothScrollTo(l, t);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * The argument must not be null because it is used at once. The update listener reads the
     * limit again and scrolls back to it only when the current scroll x is below it.
     */
    public void setCheckErrorLayout(CheckErrorLayoutEx checkErrorLayout) {
        mCheckErrorLayout = checkErrorLayout;
        mCheckErrorLayout.setOnViewUpdateListener(new CheckErrorLayoutEx.IOnViewUpdateListener() {
            @Override
            public void onViewUpdate() {
                mLimitX = mCheckErrorLayout.getLastViewPositionX();
                if (mLimitX > getScrollX()) {
                    smoothScrollTo((int) mLimitX, getScrollY());
                }
            }
        });
    }
}
