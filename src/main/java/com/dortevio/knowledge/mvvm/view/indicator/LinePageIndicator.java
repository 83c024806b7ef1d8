/*
 * Draws one horizontal line per adapter page, centered in the padded area, with the current page
 * in the selected paint. The page count is read live from the bound ViewPager's adapter on each
 * measure and draw, so nothing shows until setViewPager binds a pager. mCurrentPage is kept in
 * step by setViewPager, setCurrentItem and onPageSelected.
 */
package com.dortevio.knowledge.mvvm.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 线条式分页指示器：每页一条横线，居中排列，当前页高亮。
 * 自身作为 ViewPager 的页面切换监听，并把切换事件转发给 setOnPageChangeListener 设置的监听。
 */
public class LinePageIndicator extends View implements IPageIndicator {
    private static final int COLOR_SELECTED = 0xFF3D9BF8;
    private static final int COLOR_UNSELECTED = 0xFFD6D6D6;
    /**
     * Sizes are in dp and become pixels in the constructor: at density 2 a line is 48 px wide, a
     * gap 12 px and the stroke 6 px.
     */
    private static final float LINE_WIDTH_DP = 24f;
    private static final float GAP_WIDTH_DP = 6f;
    private static final float STROKE_WIDTH_DP = 3f;

    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLineWidth;
    private float mGapWidth;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mLineWidth = LINE_WIDTH_DP * density;
        mGapWidth = GAP_WIDTH_DP * density;
        float strokeWidth = STROKE_WIDTH_DP * density;
        mPaintSelected.setColor(COLOR_SELECTED);
        mPaintSelected.setStrokeWidth(strokeWidth);
        mPaintUnselected.setColor(COLOR_UNSELECTED);
        mPaintUnselected.setStrokeWidth(strokeWidth);
    }

    /**
     * Returns 0 with no pager or no adapter, so onDraw draws nothing and onMeasure asks only for
     * the padding.
     */
    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // An index past the end, left after pages were removed, is pulled back to the last page;
        // setCurrentItem invalidates, so the lines appear on the next draw.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        // With 3 pages, 48 px lines and 12 px gaps: 3*48 + 2*12 = 168 px.
        float totalWidth = count * mLineWidth + (count - 1) * mGapWidth;
        // Centers the row in the content width: a 400 px view with no padding gives left = (400 -
        // 168) / 2 = 116.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float startX = left + i * (mLineWidth + mGapWidth);
            canvas.drawLine(startX, centerY, startX + mLineWidth, centerY, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Math.max keeps the gap term at zero when there are no pages.
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * mLineWidth + Math.max(0, count - 1) * mGapWidth);
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + mPaintSelected.getStrokeWidth());
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // 同一个 ViewPager 换了适配器时也重新绑定，页数随之更新
        if (mViewPager != null) {
            // Unhooking the previous pager first means a rebind never leaves this view listening
            // to two pagers, or twice to one.
            mViewPager.removeOnPageChangeListener(this);
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        mCurrentPage = mViewPager.getCurrentItem();
        mViewPager.addOnPageChangeListener(this);
        // The width depends on the page count, hence the relayout before the redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // When the item changes, ViewPager calls onPageSelected from inside this call; the
        // assignment after it also covers a call with no change.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    /**
     * Only one outside listener is kept; a later call replaces it and null stops forwarding.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
