/*
 * Puts a horizontal ScreenIndicator inside a HorizontalScrollView centred in this frame, and
 * forwards the screen count, extra marks and level to it. After each setLevel it scrolls so the
 * current mark sits near the middle.
 */
package com.dortevio.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dortevio.knowledge.customwidget.WorkSpace;

/**
 * A horizontal screen indicator that scrolls when its marks do not fit, keeping the current mark
 * in view.
 */
public class ScrollIndicator extends FrameLayout implements WorkSpace.Indicator {

	private final HorizontalScrollView mScrollView;
	private final ScreenIndicator mScreenIndicator;

	public ScrollIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollView = new HorizontalScrollView(context);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScreenIndicator = new ScreenIndicator(context, null);
		mScreenIndicator.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than the scroll view, which is what makes it
		// scrollable.
		mScrollView.addView(mScreenIndicator, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(mScrollView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public ScreenIndicator getScreenIndicator() {
		return mScreenIndicator;
	}

	public void setMaxScreenCount(int count) {
		mScreenIndicator.setMaxScreens(count);
	}

	public void addIndicatorView(View child) {
		mScreenIndicator.addIndicatorView(child);
	}

	@Override
	public void setLevel(int level) {
		mScreenIndicator.setLevel(level);
		final View mark = mScreenIndicator.getIndicatorView(level);
		if (mark != null) {
			// The scroll is posted so that it runs after layout, when newly added marks have
			// positions. For example, a mark with left 300 in a 200 px wide view scrolls to 300 −
			// 100 = 200, and marks near the start clamp to 0. getLeft is relative to the row,
			// which is the scroll view's content, so it is already in scroll coordinates.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.smoothScrollTo(Math.max(0, mark.getLeft() - mScrollView.getWidth() / 2), 0);
				}
			});
		}
	}
}
