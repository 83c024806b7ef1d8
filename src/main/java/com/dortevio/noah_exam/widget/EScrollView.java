/*
 * Vertical scroll view that reports scroll movement to a callback, mirrors its position onto a
 * second scroll view, and tells a listener when the bottom edge is reached or left.
 * onScrollChanged drives all three: the callback gets each change in Y, the paired view is
 * scrolled to the same point, and invokeScrollEndBy recomputes the bottom state. After a fling, a
 * handler polls every 10 ms until the Y position stops changing, then reports a distance of 0 as
 * the stop signal. Touch scrolling stays off until setFlipAble(true), and smoothScrollY animates
 * scrolling in code through its own Scroller.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.dortevio.noah_exam.util.OnScrollBottomListener;

public class EScrollView extends ScrollView {
    /**
     * Receives each change in Y, plus 0 when a fling settles.
     */
    private IScrollCallback mScrollCallback = null;
    private Handler mSelfHandler = null;
    /**
     * Y position seen on the previous poll while a fling runs; when it equals the current Y,
     * motion has stopped.
     */
    private float lastFlingY = 0f;
    private Scroller mScroller;

    private boolean wordLattice = false;//为 true 时不处理滚动回调

    private OnScrollBottomListener onScrollBottomListener;
    /**
     * Last bottom state sent to the listener; it is null until the first check, so that check
     * always reports.
     */
    private Boolean isScrollBottom;
    /**
     * Scrolled to the same X and Y after every scroll change of this view.
     */
    private ScrollView mScrollView;//同步滚动的view
    /**
     * False by default, so touches are swallowed until paging is enabled.
     */
    private boolean mIsFlipAble;// 是否可进行翻页

    public EScrollView(Context context) {
        super(context);
        init();
    }

    public EScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void smoothScrollY(int toY, int duration) {
        int cY = getScrollY();
        int disY = toY - cY;
        mScroller.startScroll(getScrollX(), cY, getScrollX(),
                disY, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs on each frame after invalidate, advancing the animation until the
        // Scroller reports that it has finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    private void init() {
        mSelfHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Compares the position from 10 ms ago with the current one; any change
                        // schedules another check.
                        if (lastFlingY == getScrollY()) {
                            handleStop();
                        } else {
                            mSelfHandler.sendEmptyMessageDelayed(0, 10);
                            lastFlingY = getScrollY();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        mScroller = new Scroller(getContext());
    }

    public void handleStop() {
        if (mScrollCallback != null) {
            mScrollCallback.onDistance(this, 0);
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);

        // Polling starts only when a callback is listening for the stop.
        if (mScrollCallback != null) {
            mSelfHandler.sendEmptyMessage(0);
            lastFlingY = getScrollY();
        }
    }

    /**
     * Returning true reports focus as handled, so no child takes focus on its own.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  android.graphics.Rect previouslyFocusedRect) {
        //阻止子 view 自动获取焦点
        return true;
    }

    public void onContentViewSizeChange() {
        invokeScrollEndBy();
    }

    public void setCannotTouch(boolean mCannotTouch) {
        this.wordLattice = mCannotTouch;
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        onScrollBottomListener = listener;
    }

    public void setPenWriterView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    protected void onScrollChanged(int paramX, int paramY, int paramOldX,
                                   int paramOldY) {
        super.onScrollChanged(paramX, paramY, paramOldX, paramOldY);
        // With the flag set, the callback, the mirroring and the bottom check are all skipped.
        if (wordLattice) {
            return;
        }
        if (mScrollCallback != null) {
            // Positive when the content moves up; e.g. a change from 100 to 140 gives 40.
            int yDistance = paramY - paramOldY; //view moving up
            mScrollCallback.onDistance(this, yDistance);
        }

        if (mScrollView != null) {
            mScrollView.scrollTo(paramX, paramY);
        }

        invokeScrollEndBy();
    }

    public void setFlipAble(boolean isFlipAble) {
        mIsFlipAble = isFlipAble;
    }

    public void invokeScrollEndBy() {
        if (null == onScrollBottomListener) {
            return;
        }
        int contentViewH = computeVerticalScrollRange();
        int scrollY = getScrollY();
        int scrollH = getHeight();

        boolean newScrollBottom;

        // E.g. scrollY 500, height 800, no padding and range 1300: 1300 >= 1300, so the view is at
        // the bottom.
        if ((scrollY + scrollH - getPaddingTop() - getPaddingBottom()) >= contentViewH) {
            newScrollBottom = true;
        } else {
            newScrollBottom = false;
        }

        // Content exactly as tall as the view counts as being at the bottom.
        if (scrollH == contentViewH) {
            newScrollBottom = true;
        }

        // The listener hears only changes of state, not every scroll step.
        if (isScrollBottom == null || isScrollBottom.booleanValue() != newScrollBottom) {
            isScrollBottom = newScrollBottom;
            onScrollBottomListener.onScrollBottom(newScrollBottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, every touch is consumed without scrolling.
        if (mIsFlipAble) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }
    }

    public void setScrollCallback(IScrollCallback callback) {
        this.mScrollCallback = callback;
    }

    public interface IScrollCallback {
        void onDistance(ScrollView v, int distanceY);
    }
}
