/*
 * Puts a vertical ScreenIndicator inside a ScrollView centred in this frame, and forwards the
 * screen count, extra marks and level to it. After each setLevel it scrolls so the current mark
 * sits near the middle.
 */
package com.dortevio.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortevio.knowledge.customwidget.WorkSpace;

/**
 * A vertical screen indicator (for landscape) that scrolls when its marks do not fit, keeping the
 * current mark in view.
 */
public class VerticalScrollIndicator extends FrameLayout implements WorkSpace.Indicator {

	private final ScrollView mScrollView;
	private final ScreenIndicator mScreenIndicator;

	public VerticalScrollIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollView = new ScrollView(context);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScreenIndicator = new ScreenIndicator(context, null);
		mScreenIndicator.setOrientation(LinearLayout.VERTICAL);
		// WRAP_CONTENT height lets the column grow taller than the scroll view, which is what
		// makes it scrollable.
		mScrollView.addView(mScreenIndicator, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mScrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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
			// The scroll is posted so that it runs after layout. For example, a mark with top 400
			// in a 300 px high view scrolls to 400 − 150 = 250, and marks near the top clamp to 0.
			// getTop is relative to the column, which is the scroll view's content.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.smoothScrollTo(0, Math.max(0, mark.getTop() - mScrollView.getHeight() / 2));
				}
			});
		}
	}
}
