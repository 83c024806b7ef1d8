/*
 * Draws a vertical wheel of text items from a WheelAdapter and turns it by drag, fling or tap.
 * mOffset is the single scroll position: the gesture listener, the OverScroller and setCurrentItem
 * change it, onDraw places item i at centreY + i * itemHeight - mOffset, and settle rounds it to
 * an item. Flings and taps run on the scroller; computeScroll follows it each frame and settles
 * when it finishes, while a drag settles on UP or CANCEL. The listener hears an index only when
 * the wheel rests on an item other than mSelected.
 */
package com.dortevio.pointline.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * A wheel that shows the items of a {@link WheelAdapter} one above the other, the chosen one in
 * the middle. Dragging or flinging turns it; when it stops on an item, the
 * {@link OnItemSelectedListener} gets that item's index.
 */
public class WheelPickerView extends View {

    /**
     * How the middle item is marked: two lines (FILL), a line below (WRAP), or a drawable behind
     * it (CORNERS).
     */
    public enum DividerType {
        FILL, WRAP, CORNERS
    }

    /**
     * Rows the measured height holds; onDraw paints three more rows so that items slide in past
     * the edges.
     */
    private static final int ITEMS_VISIBLE = 7;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic;
    private float mLineSpacingMultiplier = 1.6f;
    private DividerType mDividerType = DividerType.FILL;
    private Drawable mCornersDrawable;

    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    /** Scroll offset in pixels; item i sits in the middle at offset i * itemHeight. */
    private float mOffset;
    /**
     * Index last reported to the listener, wrapped into range on a cyclic wheel; settle compares
     * against it so that each item is reported once.
     */
    private int mSelected;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    public WheelPickerView(Context context) {
        this(context, null);
    }

    public WheelPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        mPaintCenter.setColor(0xFF2A2A2A);
        mPaintOuter.setColor(0xFFA8A8A8);
        mPaintDivider.setColor(0xFFD5D5D5);
        mPaintDivider.setStrokeWidth(1);
        // Needs mPaintCenter and mLineSpacingMultiplier, which field initialisers set before this
        // body runs; mOffset is 0, so the rescale inside has no effect.
        setTextSize(18f);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap, so the wheel holds under the finger.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the offset and
                // brings later items to the middle.
                mOffset = clampOffset(mOffset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getCount();
                int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = mCyclic ? Integer.MAX_VALUE / 2 : (int) ((count - 1) * itemHeight());
                // The velocity is negated because a downward fling (positive velocityY) must lower
                // the offset, as a downward drag does; a cyclic wheel gets very wide bounds, a
                // plain one stops between item 0 and the last.
                mScroller.fling(0, (int) mOffset, 0, (int) -velocityY, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap above or below the middle turns the wheel to the tapped item.
                float dy = e.getY() - getHeight() / 2f;
                // With an item height of 40, a tap 90 px below the middle gives round(2.25) = 2,
                // so the wheel moves two items on from the one now nearest the middle.
                int steps = Math.round(dy / itemHeight());
                smoothTo(Math.round(mOffset / itemHeight()) + steps);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mSelected = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        float oldHeight = itemHeight();
        mPaintCenter.setTextSize(px);
        mPaintOuter.setTextSize(px);
        rescaleOffset(oldHeight);
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        float oldHeight = itemHeight();
        mLineSpacingMultiplier = multiplier;
        rescaleOffset(oldHeight);
        requestLayout();
        invalidate();
    }

    /**
     * Keeps the same item in the middle when the item height changes: an offset of 200 at height
     * 40 (item 5) becomes 250 at height 50.
     */
    private void rescaleOffset(float oldHeight) {
        if (oldHeight > 0) {
            mOffset = mOffset / oldHeight * itemHeight();
        }
    }

    public void setDividerType(DividerType type) {
        mDividerType = type;
        invalidate();
    }

    public void setCornersDrawable(Drawable drawable) {
        mCornersDrawable = drawable;
        invalidate();
    }

    /**
     * Shows the item in the middle without telling the listener.
     */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mSelected = index;
        mOffset = index * itemHeight();
        invalidate();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaintCenter.getFontMetrics();
        // One row is the font's ascent-to-descent height times the line spacing, measured on the
        // centre paint; both paints always get the same text size.
        return (fm.descent - fm.ascent) * mLineSpacingMultiplier;
    }

    private float clampOffset(float offset) {
        if (mCyclic) {
            return offset;
        }
        // Non-cyclic offsets stay between item 0 and the last item; with an empty adapter, the
        // upper bound is 0.
        float max = Math.max(0, (getCount() - 1) * itemHeight());
        return Math.max(0, Math.min(max, offset));
    }

    private void smoothTo(int index) {
        if (!mCyclic) {
            index = Math.max(0, Math.min(getCount() - 1, index));
        }
        int target = (int) (index * itemHeight());
        mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, 200);
        postInvalidateOnAnimation();
    }

    private String textOf(int index) {
        int count = getCount();
        if (count == 0) {
            return "";
        }
        if (mCyclic) {
            // Wraps any index into range, negatives too: with 5 items, -1 gives ((-1 % 5) + 5) % 5
            // = 4.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            // null marks a row beyond the list, which onDraw skips; an empty adapter gives an
            // empty string instead.
            return null;
        }
        Object item = mAdapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * ITEMS_VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Scroller positions go through the same clamp as drags, so a fling or snap cannot
            // carry a plain wheel past its ends.
            mOffset = clampOffset(mScroller.getCurrY());
            invalidate();
            if (mScroller.isFinished()) {
                settle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling started by the detector on this UP leaves the scroller running; computeScroll
        // then settles instead, when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        // Parents may not intercept until the finger lifts, so a scrolling parent cannot take the
        // drag away from the wheel.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL);
        return handled || super.onTouchEvent(event);
    }

    /**
     * Snaps to the nearest item; once there, reports it if it changed.
     */
    private void settle() {
        float h = itemHeight();
        int index = Math.round(mOffset / h);
        float target = index * h;
        // With height 40 and offset 83, index is round(2.075) = 2 and target 80 is 3 px away, so a
        // snap starts, and computeScroll calls this method again when it ends; within 1 px, the
        // item counts as reached.
        if (Math.abs(target - mOffset) >= 1) {
            smoothTo(index);
            return;
        }
        int count = getCount();
        if (count == 0) {
            return;
        }
        int real = mCyclic ? ((index % count) + count) % count : index;
        if (real != mSelected) {
            mSelected = real;
            if (mListener != null) {
                mListener.onItemSelected(real);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float top = centerY - h / 2;
        float bottom = centerY + h / 2;
        if (mDividerType == DividerType.CORNERS && mCornersDrawable != null) {
            mCornersDrawable.setBounds(getPaddingLeft(), (int) top, getWidth() - getPaddingRight(), (int) bottom);
            mCornersDrawable.draw(canvas);
        } else if (mDividerType == DividerType.WRAP) {
            canvas.drawLine(0, bottom, getWidth(), bottom, mPaintDivider);
        } else if (mDividerType == DividerType.FILL) {
            canvas.drawLine(0, top, getWidth(), top, mPaintDivider);
            canvas.drawLine(0, bottom, getWidth(), bottom, mPaintDivider);
        }
        // Starts one row above the first visible one, so the ten rows of the loop include a partly
        // shown item at each edge.
        int first = (int) Math.floor(mOffset / h) - ITEMS_VISIBLE / 2 - 1;
        for (int i = first; i <= first + ITEMS_VISIBLE + 2; i++) {
            String text = textOf(i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * h - mOffset;
            boolean center = Math.abs(y - centerY) < h / 2;
            Paint p = center ? mPaintCenter : mPaintOuter;
            // Items fade towards the top and bottom edges.
            float dist = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            // Alpha goes from 255 at the middle to 255 * 0.3, cast to 76, at the top or bottom
            // edge.
            p.setAlpha((int) (255 * (1f - 0.7f * dist)));
            p.getTextBounds(text, 0, text.length(), mTextBounds);
            float x = (getWidth() - p.measureText(text)) / 2;
            // Subtracting the exact centre of the glyph bounds puts the text's vertical middle on
            // y, rather than its baseline.
            canvas.drawText(text, x, y - mTextBounds.exactCenterY(), p);
        }
        mPaintCenter.setAlpha(255);
        mPaintOuter.setAlpha(255);
    }
}
