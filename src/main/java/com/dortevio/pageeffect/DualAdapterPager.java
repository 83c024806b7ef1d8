/*
 * Shows an adapter's items two at a time as a left/right spread. It keeps six child views: the
 * current spread plus the spreads just before and after it, each built through the adapter and
 * recycled as a convertView when the spread moves. Touch events go to the PagerAnimation, which
 * draws while it runs and fetches page bitmaps through getPageDrawingCache using offsets -2 to 3
 * from the even left index. showNext and showPrev rotate the six slots by two pages. mViewMap
 * records each child's adapter position so onLayout can place even positions on the left half and
 * odd positions on the right.
 */
package com.dortevio.pageeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public class DualAdapterPager extends ViewGroup implements Pager,
		PagerAnimation.PagerAnimationListener {
	private static final String TAG = "DualAdapterPager";

	/**
	 * Maps adapter position to child view; updateViewMap drops a view's old key before adding the
	 * new one, so each view has one entry.
	 */
	private final SparseArray<View> mViewMap = new SparseArray<View>(7);
	private View mPrePageLeft;
	private View mPrePageRight;
	private View mCurrentPageLeft;
	private View mCurrentPageRight;
	private View mNextPageLeft;
	private View mNextPageRight;
	private Adapter mAdapter;
	private PagerAnimation mAnimator = null;
	/**
	 * Position of the left page of the current spread; setCurrentPage, setAdapter, showNext and
	 * showPrev keep it even.
	 */
	private int mCurrentPageIndex = 0;
	private boolean mIsDragging = false;

	public DualAdapterPager(Context context) {
		super(context);
		initView();
	}

	public DualAdapterPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setWillNotDraw(false);
		mAnimator = new DualCurlPagerAnimation(this,
				PagerAnimation.Direction.RIGHT_TO_LEFT);
		mAnimator.setAnimationListener(this);
	}

	public void setCurrentPage(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount())
			throw new IndexOutOfBoundsException();

		// Shifting right by one halves the index, so both pages of a spread give the same value;
		// for example, current 4 and position 5 both give 2, and nothing is reloaded.
		if ((mCurrentPageIndex >> 1) == (position >> 1))
			return;

		// Rounds down to the even left page, for example 7 becomes 6.
		if ((position % 2) == 1)
			position--;
		showPage(position);
	}

	/**
	 * Each slot's existing view is passed as the convertView for its new position. Only the
	 * current pair is made visible; the neighbours stay invisible and are kept for animation
	 * bitmaps. Positions out of range (such as -2 at position 0) yield null, and the old view is
	 * removed.
	 */
	private void showPage(int position) {
		mCurrentPageIndex = position;

		mCurrentPageLeft = cacheChild(position, mCurrentPageLeft, true);
		mCurrentPageRight = cacheChild(position + 1, mCurrentPageRight, true);
		mPrePageLeft = cacheChild(position - 2, mPrePageLeft, false);
		mPrePageRight = cacheChild(position - 1, mPrePageRight, false);
		mNextPageLeft = cacheChild(position + 2, mNextPageLeft, false);
		mNextPageRight = cacheChild(position + 3, mNextPageRight, false);

		requestLayout();
	}

	public View getCurrentPageLeft() {
		return mCurrentPageLeft;
	}

	public View getCurrentPageRight() {
		return mCurrentPageRight;
	}

	public int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	/**
	 * A new adapter resets to spread 0, with the old slot views offered to it as convertViews.
	 * With null, the slot views are detached through super.removeView, because this class's own
	 * removeView throws.
	 */
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;

		if (mAdapter != null) {
			showPage(0);
		} else {
			if (mCurrentPageLeft != null)
				super.removeView(mCurrentPageLeft);
			if (mCurrentPageRight != null)
				super.removeView(mCurrentPageRight);
			if (mPrePageLeft != null)
				super.removeView(mPrePageLeft);
			if (mPrePageRight != null)
				super.removeView(mPrePageRight);
			if (mNextPageLeft != null)
				super.removeView(mNextPageLeft);
			if (mNextPageRight != null)
				super.removeView(mNextPageRight);

			mCurrentPageLeft = mCurrentPageRight = null;
			mPrePageLeft = mPrePageRight = null;
			mNextPageLeft = mNextPageRight = null;
			mViewMap.clear();
			requestLayout();
		}
	}

	/**
	 * Setup needs a size, so it only runs here once the view is laid out; otherwise onSizeChanged
	 * does it later.
	 */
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

	public void setPageCacheColorHint(int color) {
		if (mAnimator != null) {
			mAnimator.setCacheColorHint(color);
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
		// With no pages nothing is intercepted, and onTouchEvent consumes touches without
		// animating.
		if (mAdapter == null || mAdapter.getCount() == 0)
			return false;

		final int action = ev.getAction();
		// Once a drag is in progress, moves are taken without asking the animator again; the
		// unmasked action is compared here.
		if (action == MotionEvent.ACTION_MOVE && mIsDragging) {
			return true;
		}

		// Only DOWN and MOVE consult the animator; any other action returns the flag left by the
		// last call.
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

	public boolean isDragging() {
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0)
			return true;

		mIsDragging = mAnimator != null && mAnimator.onTouchEvent(ev);
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// While animating, the animator draws the whole view; otherwise only the current pair is
		// drawn, so the invisible neighbour children are never drawn directly.
		if (mAnimator != null && mAnimator.isRunning())
			mAnimator.draw(canvas);
		else {
			if (mCurrentPageLeft != null)
				drawChild(canvas, mCurrentPageLeft, getDrawingTime());
			if (mCurrentPageRight != null)
				drawChild(canvas, mCurrentPageRight, getDrawingTime());
		}
	}

	@Override
	public Bitmap getPageDrawingCache(int pageOffset) {
		if (mAdapter == null)
			return null;

		Bitmap bitmap = null;
		// Offsets map to slots: 0 and 1 are the current pair, -2 and -1 the previous pair, 2 and 3
		// the next pair.
		if (pageOffset == 0)
			bitmap = getCache(mCurrentPageLeft);
		else if (pageOffset == 1)
			bitmap = getCache(mCurrentPageRight);
		else if (pageOffset == -2)
			bitmap = getCache(mPrePageLeft);
		else if (pageOffset == -1)
			bitmap = getCache(mPrePageRight);
		else if (pageOffset == 2)
			bitmap = getCache(mNextPageLeft);
		else if (pageOffset == 3)
			bitmap = getCache(mNextPageRight);

		// Used when the slot is empty or has no cache. It builds the view for mCurrentPageIndex +
		// pageOffset. With Java's truncating division, offsets 2 and 3 give 1 and use the next
		// slots; 0 and 1 give 0 and use the visible current slots; -1 gives 0 but is negative, and
		// -2 gives -1, so both use the previous slots.
		if (bitmap == null) {
			View view;
			int position = mCurrentPageIndex + pageOffset;

			if (pageOffset / 2 > 0)
				view = cacheChild(position,
						(pageOffset % 2 == 0 ? mNextPageLeft : mNextPageRight),
						false);
			else if (pageOffset / 2 == 0 && pageOffset >= 0)
				view = cacheChild(position, (pageOffset % 2 == 0 ? mCurrentPageLeft : mCurrentPageRight), true);
			else
				view = cacheChild(position,
						(pageOffset % 2 == 0 ? mPrePageLeft : mPrePageRight),
						false);

			if (view != null) {
				ensureCacheEnabled(view);
				bitmap = view.getDrawingCache();
			}
		}
		return bitmap;
	}

	private Bitmap getCache(View view) {
		if (view != null) {
			ensureCacheEnabled(view);
			return view.getDrawingCache();
		} else
			return null;
	}

	/**
	 * Caches are switched on lazily per page; onPagerAnimationEnd turns them off for all children.
	 */
	private void ensureCacheEnabled(View view) {
		if (!view.isDrawingCacheEnabled())
			view.setDrawingCacheEnabled(true);
	}

	@Override
	public void update() {
		postInvalidate();
	}

	@Override
	public void update(Rect rect) {
		postInvalidate(rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * Moves back one spread. The current pair becomes the hidden next pair; the previous pair
	 * becomes current and is shown, or is built if that slot was empty; the old next views are
	 * recycled for the new previous pair.
	 */
	@Override
	public void showPrev() {
		mCurrentPageIndex -= 2;

		View tmpLeft = mNextPageLeft;
		View tmpRight = mNextPageRight;

		mNextPageLeft = mCurrentPageLeft;
		if (mNextPageLeft != null)
			mNextPageLeft.setVisibility(View.INVISIBLE);

		mNextPageRight = mCurrentPageRight;
		if (mNextPageRight != null)
			mNextPageRight.setVisibility(View.INVISIBLE);

		mCurrentPageLeft = mPrePageLeft;
		// The slot is null when its position was out of range or never built, so a fresh child is
		// created with no convertView.
		if (mCurrentPageLeft == null)
			mCurrentPageLeft = cacheChild(mCurrentPageIndex, null, true);
		else
			mCurrentPageLeft.setVisibility(View.VISIBLE);

		mCurrentPageRight = mPrePageRight;
		if (mCurrentPageRight == null)
			mCurrentPageRight = cacheChild(mCurrentPageIndex + 1, null, true);
		else
			mCurrentPageRight.setVisibility(View.VISIBLE);

		// If the new previous positions are out of range, cacheChild returns null and removes the
		// recycled views.
		mPrePageLeft = cacheChild(mCurrentPageIndex - 2, tmpLeft, false);
		mPrePageRight = cacheChild(mCurrentPageIndex - 1, tmpRight, false);
	}

	@Override
	public void showNext() {
		// Mirror of showPrev: the previous pair is hidden and recycled for the new next pair, and
		// the next pair becomes current.
		mCurrentPageIndex += 2;

		View tmpLeft = mPrePageLeft;
		View tmpRight = mPrePageRight;

		mPrePageLeft = mCurrentPageLeft;
		if (mPrePageLeft != null)
			mPrePageLeft.setVisibility(View.INVISIBLE);

		mPrePageRight = mCurrentPageRight;
		if (mPrePageRight != null)
			mPrePageRight.setVisibility(View.INVISIBLE);

		mCurrentPageLeft = mNextPageLeft;
		if (mCurrentPageLeft == null)
			mCurrentPageLeft = cacheChild(mCurrentPageIndex, null, true);
		else
			mCurrentPageLeft.setVisibility(View.VISIBLE);

		mCurrentPageRight = mNextPageRight;
		if (mCurrentPageRight == null)
			mCurrentPageRight = cacheChild(mCurrentPageIndex + 1, null, true);
		else
			mCurrentPageRight.setVisibility(View.VISIBLE);

		mNextPageLeft = cacheChild(mCurrentPageIndex + 2, tmpLeft, false);
		mNextPageRight = cacheChild(mCurrentPageIndex + 3, tmpRight, false);
	}

	/**
	 * Asks the adapter for the view at position, adds it as a child if the adapter returned a new
	 * view, records its position and sets its visibility. It returns null with no adapter or an
	 * out-of-range position.
	 */
	private View cacheChild(int position, View convertView, boolean visible) {
		View view = null;
		if (mAdapter != null && position >= 0 && position < mAdapter.getCount())
			view = mAdapter.getView(position, convertView, this);

		if (view != null) {
			if (view != convertView) {
				LayoutParams p = view.getLayoutParams();
				if (p == null) {
					p = generateDefaultLayoutParams();
					if (p == null)
						throw new IllegalArgumentException(
								"generateDefaultLayoutParams() cannot return null");
				}
				// Calls super because this class's addView overloads throw; index -1 appends the
				// view.
				super.addView(view, -1, p);
			}

			updateViewMap(position, view);
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}

		// A convertView that was not reused is detached and dropped from the map, so onLayout
		// finds no stale entry.
		if (convertView != null && convertView != view) {
			super.removeView(convertView);

			final int index = mViewMap.indexOfValue(convertView);
			if (index >= 0)
				mViewMap.removeAt(index);
		}

		return view;
	}

	private void updateViewMap(int position, View view) {
		int index = mViewMap.indexOfValue(view);
		if (index >= 0)
			mViewMap.removeAt(index);
		mViewMap.put(position, view);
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
		// Bitmaps are only needed while an animation draws, so every non-GONE child's cache is
		// released at the end.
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
		// Only changes the layer on accelerated views: false forces a software layer, true removes
		// the layer.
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
			View child = super.getChildAt(i);
			// Each child is measured at exactly half the width and the full height.
			child.measure(
					MeasureSpec.makeMeasureSpec(widthSpecSize / 2,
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
			View child = super.getChildAt(i);

			// Relies on every child having an entry in mViewMap, which cacheChild maintains. Key
			// parity picks the half: with a width of 800, even positions span 0-400 and odd
			// positions 400-800.
			int index = mViewMap.indexOfValue(child);
			int key = mViewMap.keyAt(index);

			if ((key % 2) == 0)
				child.layout(0, 0, (r - l) / 2, b - t);
			else
				child.layout((r - l) / 2, 0, r - l, b - t);
		}
	}

	/**
	 * Children come only from the adapter through super calls, so direct adds and removes are
	 * refused.
	 */
	@Override
	public void addView(View child) {
		throw new UnsupportedOperationException(
				"addView(View) is not supported in AdapterPager");
	}

	@Override
	public void addView(View child, int index) {
		throw new UnsupportedOperationException(
				"addView(View, int) is not supported in AdapterPager");
	}

	@Override
	public void addView(View child, LayoutParams params) {
		throw new UnsupportedOperationException(
				"addView(View, LayoutParams) is not supported in AdapterPager");
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		throw new UnsupportedOperationException(
				"addView(View, int, LayoutParams) is not supported in AdapterPager");
	}

	@Override
	public void removeView(View view) {
		throw new UnsupportedOperationException(
				"removeView(View) is not supported in AdapterPager");
	}

	@Override
	public void removeViewAt(int index) {
		throw new UnsupportedOperationException(
				"removeViewAt(int) is not supported in AdapterPager");
	}

	@Override
	public void removeAllViews() {
		throw new UnsupportedOperationException(
				"removeAllViews() is not supported in AdapterPager");
	}

	@Override
	public boolean hasPrev() {
		// Index/2 is the spread number; spread 0 has no previous spread.
		return mCurrentPageIndex/2 > 0;
	}

	@Override
	public boolean hasNext() {
		// The last spread is (count-1)/2. With 5 pages the spreads are 0, 1 and 2, so index 4
		// gives 2<2, which is false. With a count of 0, -1/2 truncates to 0 and the result is
		// false.
		return mAdapter != null && mCurrentPageIndex/2 < (mAdapter.getCount()-1)/2;
	}
}
