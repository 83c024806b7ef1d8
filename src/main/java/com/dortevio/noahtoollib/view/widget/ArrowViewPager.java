/*
 * ViewPager wrapper with left and right arrow images that show whether pages lie before or after
 * the current one. initView centres a ViewPager, overlays two arrows that start invisible and are
 * reached through getLeftIcon and getRightIcon, and listens for page changes. Each selection
 * updates the arrows through showArrow and is then forwarded to an optional
 * OnArrowPageChangeListener. setAdapter and setCurrentItem also refresh the arrows. showArrow
 * reads the adapter, so it runs only once an adapter is set.
 */
package com.dortevio.noahtoollib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ArrowViewPager extends RelativeLayout {

	public interface OnArrowPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * The both-arrows branch of showArrow needs a page count of at least this value, which only an
	 * adapter reporting Integer.MAX_VALUE pages reaches.
	 */
	private final int MIN_NUM = Integer.MAX_VALUE;
	private Context mContext;
	private ViewPager viewPager;
	private ImageView toLeft, toRight;
	private OnArrowPageChangeListener mArrowPageChangeListener;

	public ArrowViewPager(Context context) {
		super(context);
		initView(context);
	}

	public ArrowViewPager(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}

	public ArrowViewPager(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// viewPager
		viewPager = new ViewPager(mContext);
		RelativeLayout.LayoutParams lpViewPager = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpViewPager.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(viewPager, lpViewPager);
		// add arrows
		toLeft = new ImageView(mContext);
		toLeft.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(toLeft, lpLeft);
		toRight = new ImageView(mContext);
		toRight.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(toRight, lpRight);
		// Scroll and state events are only forwarded; only a page selection changes the arrows.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showArrow();
				if (mArrowPageChangeListener != null)
					mArrowPageChangeListener.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mArrowPageChangeListener != null)
					mArrowPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mArrowPageChangeListener != null)
					mArrowPageChangeListener.onPageScrollStateChanged(state);
			}
		});
	}

	public ImageView getLeftIcon() {
		return toLeft;
	}

	public ImageView getRightIcon() {
		return toRight;
	}

	public void setCurrentItem(int current) {
		// The call is ignored unless an adapter is set and current is below its page count, so
		// with 3 pages an index of 3 is ignored.
		if (viewPager != null && viewPager.getAdapter() != null
				&& viewPager.getAdapter().getCount() > current) {
			viewPager.setCurrentItem(current);
			showArrow();
		}
	}

	public int getCurrentItem() {
		if (viewPager != null) {
			return viewPager.getCurrentItem();
		}
		return -1;
	}

	public void setAdapter(PagerAdapter adapter) {
		if (viewPager != null && adapter != null) {
			viewPager.setAdapter(adapter);
			// An empty adapter leaves the arrows as they were.
			if (adapter.getCount() > 0)
				showArrow();
		}
	}

	/**
	 * Passing null stops forwarding, but the arrows still update on each selection.
	 */
	public void setOnArrowPageChangeListener(OnArrowPageChangeListener ls) {
		this.mArrowPageChangeListener = ls;
	}

	private void showArrow() {
		int childcount = viewPager.getAdapter().getCount();
		if (childcount >= MIN_NUM) {
			toLeft.setVisibility(View.VISIBLE);
			toRight.setVisibility(View.VISIBLE);
			return;
		} else {
			// A single page hides both arrows. With 5 pages, page 0 shows only the right arrow,
			// page 4 only the left one, and pages 1 to 3 show both.
			if (childcount == 1) {
				toLeft.setVisibility(View.INVISIBLE);
				toRight.setVisibility(View.INVISIBLE);
			} else {
				int current = viewPager.getCurrentItem();
				if (current == 0) {// 最左边
					toLeft.setVisibility(View.INVISIBLE);
					toRight.setVisibility(View.VISIBLE);
				} else if (current == childcount - 1) {// 最右边
					toRight.setVisibility(View.INVISIBLE);
					toLeft.setVisibility(View.VISIBLE);
				} else {
					toRight.setVisibility(View.VISIBLE);
					toLeft.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
