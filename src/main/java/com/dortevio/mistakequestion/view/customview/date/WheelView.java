/*
 * Tracks a vertical drag in mScrollOffset. Whenever the offset passes half a row, it steps
 * mCurrentItem by one and removes a full row from the offset, so the centre item changes at the
 * halfway mark. On release the offset snaps to 0, leaving the nearest item centred. Change
 * listeners are notified from setCurrentItem. Scroll listeners are told on the first move of a
 * drag and again on up or cancel.
 */
package com.dortevio.mistakequestion.view.customview.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：竖直排列 visibleItems 项，居中的为当前项；上下拖动换项，松手后停在最近的一项。
 * cyclic 时首尾相接。当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

    private WheelAdapter mAdapter;
    private boolean mCyclic;
    private int mVisibleItems = 3;
    /**
     * setAdapter clamps this to the last item, and setCurrentItem rejects or wraps out-of-range
     * values.
     */
    private int mCurrentItem;
    /**
     * This is the pixel shift of all drawn rows from rest. During a drag it is kept within about
     * half a row by the stepping loops in onTouchEvent.
     */
    private float mScrollOffset;
    private float mLastY;
    private boolean mScrolling;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // A smaller adapter pulls the current item back to its last index. This clamp does not
        // notify change listeners.
        if (mAdapter != null && mCurrentItem >= mAdapter.getItemsCount()) {
            mCurrentItem = Math.max(0, mAdapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * @param animated 本实现直接跳到该项
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no adapter or no items, the call is ignored and the current item and offset stay as
        // they are.
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps both directions. For example, with 12 items, -1 → ((-1%12)+12)%12 = 11 and 13
            // → 1. A wheel that is not cyclic ignores out-of-range indices.
            index = ((index % count) + count) % count;
        }
        // Listeners fire only on a real change. Iterating over a copy lets a listener add
        // listeners during the callback.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener l : new ArrayList<>(mChangingListeners)) {
                l.onChanged(this, old, mCurrentItem);
            }
        }
        // The offset is reset even when the index did not change. moveBy restores it afterwards
        // during a drag.
        mScrollOffset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private float itemHeight() {
        // Rows are twice the text size. With 36px text, each row is 72px.
        return mPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for one row per visible item, for example 3 × 72 = 216px, within the limits the
        // parent allows.
        int h = resolveSize((int) (itemHeight() * mVisibleItems), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        float ih = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        // Draws one extra row above and below the visible ones, so rows sliding in during a drag
        // are already painted. With 3 visible items, i runs from -2 to 2.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= count) {
                if (!mCyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * ih + mScrollOffset;
            // The centre row turns black only while the offset is under half a row. Past that
            // point, the next row is about to become current.
            mPaint.setColor(i == 0 && Math.abs(mScrollOffset) < ih / 2 ? Color.BLACK : Color.GRAY);
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(text, cx, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag once it has started
                // on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float ih = itemHeight();
                // Dragging down past half a row moves to the previous item and takes one row off
                // the offset, so the motion stays continuous. For example, with 72px rows an
                // offset of 40 becomes -32. A wheel that is not cyclic stops at item 0 and caps
                // the offset at half a row.
                while (mScrollOffset > ih / 2) {
                    if (!mCyclic && mCurrentItem == 0) {
                        mScrollOffset = Math.min(mScrollOffset, ih / 2);
                        break;
                    }
                    mScrollOffset -= ih;
                    moveBy(-1);
                }
                while (mScrollOffset < -ih / 2) {
                    // This is the same step in the other direction. A wheel that is not cyclic
                    // stops at the last item.
                    if (!mCyclic && mAdapter != null && mCurrentItem >= mAdapter.getItemsCount() - 1) {
                        mScrollOffset = Math.max(mScrollOffset, -ih / 2);
                        break;
                    }
                    mScrollOffset += ih;
                    moveBy(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping to 0 is enough to settle the wheel, because the half-row stepping has
                // already made the nearest item current.
                mScrollOffset = 0;
                invalidate();
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener l : new ArrayList<>(mScrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(int delta) {
        // setCurrentItem resets the offset to 0, so it is saved and restored to keep the drag
        // position after a step.
        float keep = mScrollOffset;
        setCurrentItem(mCurrentItem + delta, false);
        mScrollOffset = keep;
    }
}
