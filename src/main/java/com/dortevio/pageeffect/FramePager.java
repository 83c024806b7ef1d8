/*
 * Shows the container's own children one at a time, each measured and laid out at full size, and
 * draws only the child at mCurrentPageIndex unless the PagerAnimation is running. Touch events go
 * to the animation, which fetches page bitmaps by offset through getPageDrawingCache. showNext and
 * showPrev step the index with wrap-around over the child count. mCircle affects only hasPrev and
 * hasNext.
 */
package com.dortevio.pageeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class FramePager extends ViewGroup implements Pager,
		PagerAnimation.PagerAnimationListener {
	private static final String TAG = "CurlPager";

	private PagerAnimation mAnimator = null;
	private int mCurrentPageIndex = 0;
	private boolean mIsDragging = false;
	/**
	 * When true, hasPrev and hasNext always report a neighbour; the index wraps either way.
	 */
	private boolean mCircle = true;

	public FramePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mAnimator = new CurlPagerAnimation(this,
				PagerAnimation.Direction.RIGHT_TO_LEFT);
		mAnimator.setAnimationListener(this);
	}

	/**
	 * Only invalidates: every child already has the full-size layout, so just the drawn child
	 * changes.
	 */
	public void setCurrentPage(int position) {
		if (position < 0 || position >= getChildCount())
			throw new IndexOutOfBoundsException();

		mCurrentPageIndex = position;
		invalidate();
	}

	public void setCircle(boolean circle) {
		this.mCircle = circle;
	}

	@Override
	public void setPagerAnimation(PagerAnimation animation) {
		mAnimator = animation;
		if (animation != null) {
			animation.setAnimationListener(this);
			if (getWidth() > 0 && getHeight() > 0) {
				animation.setup(getWidth(), getHeight());
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0 && mAnimator != null) {
			mAnimator.setup(w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && mIsDragging) {
			return true;
		}
		// Only DOWN and MOVE consult the animator; once dragging, moves are taken without asking
		// it.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mIsDragging = mAnimator != null && mAnimator.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mIsDragging = mAnimator != null && mAnimator.onTouchEvent(ev);
			break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mIsDragging = mAnimator != null && mAnimator.onTouchEvent(ev);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Draws only the current child; the others are laid out but never drawn directly.
		if (mAnimator != null && mAnimator.isRunning())
			mAnimator.draw(canvas);
		else if (getChildCount() > 0)
			drawChild(canvas, getChildAt(mCurrentPageIndex), getDrawingTime());
	}

	@Override
	public Bitmap getPageDrawingCache(int pageOffset) {
		int count = getChildCount();
		// Wraps the offset: with 5 children, index 0 and offset -1 give (0-1+5)%5 = 4. Adding
		// count covers offsets down to -count; with no children the modulo throws
		// ArithmeticException.
		int position = (mCurrentPageIndex + pageOffset + count) % count;
		Log.i(TAG, "pageOffset:"+pageOffset+", page:"+position);
		final View view = getChildAt(position);
		if (!view.isDrawingCacheEnabled())
			view.setDrawingCacheEnabled(true);
		return view.getDrawingCache();
	}

	@Override
	public void update() {
		postInvalidate();
	}

	@Override
	public void update(Rect rect) {
		postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
	}

	@Override
	public void showPrev() {
		mCurrentPageIndex--;
		int count = getChildCount();
		// Wraps below zero, so with 3 children index 0 becomes 2; showNext likewise turns 2 into
		// 0.
		mCurrentPageIndex = (mCurrentPageIndex + count) % count;
		Log.d(TAG, "curr page="+mCurrentPageIndex);
	}

	@Override
	public void showNext() {
		mCurrentPageIndex++;
		int count = getChildCount();
		mCurrentPageIndex = (mCurrentPageIndex + count) % count;
		Log.d(TAG, "curr page="+mCurrentPageIndex);
	}

	@Override
	public void animateToPrev() {
		mAnimator.startAutoScrolling(true);
	}

	@Override
	public void animateToNext() {
		mAnimator.startAutoScrolling(false);
	}

	@Override
	public void onPagerAnimationStart(PagerAnimation pa) {

	}

	@Override
	public void onPagerAnimationEnd(PagerAnimation pa) {
		// Bitmaps are only needed while the animation draws, so caches are released when it ends.
		setChildDrawingCacheEnabled(false);
	}

	private void setChildDrawingCacheEnabled(boolean enabled) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View v = getChildAt(i);
			if (v.getVisibility() != View.GONE) {
				v.setDrawingCacheEnabled(enabled);
			}
		}
	}

	@Override
	public void setHardwareAccelerationEnabled(boolean enabled) {
		if (isHardwareAccelerated()) {
			setLayerType((!enabled ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_NONE),
					null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Every child gets the full width and height, unlike the half-width spread pages.
			child.measure(MeasureSpec.makeMeasureSpec(widthSpecSize,
					MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSpecSize,
							MeasureSpec.EXACTLY));
		}

		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean hasPrev() {
		// With mCircle false, the first child has no previous page and the last has no next page.
		return mCircle || mCurrentPageIndex > 0;
	}

	@Override
	public boolean hasNext() {
		return mCircle || mCurrentPageIndex < getChildCount() - 1;
	}
}
