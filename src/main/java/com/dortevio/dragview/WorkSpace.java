package com.dortevio.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The paged workspace of the drag view: the knowledge workspace (one child per screen, swiped
 * sideways), driven by a scroll indicator, whose dragging can be switched off.
 */
public class WorkSpace extends com.dortevio.knowledge.customwidget.WorkSpace {

	/**
	 * Told when a screen change starts and when the workspace shows another screen.
	 */
	public interface OnScrollEvent extends OnChangeScreenListener {
	}

	private boolean mScrollRectValid = true;

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The indicator (a ScrollIndicator or VerticalScrollIndicator) follows the current screen.
	 */
	public void setIndicators(FrameLayout indicator) {
		if (indicator instanceof Indicator) {
			setIndicators((Indicator) indicator);
		}
	}

	public void setOnScrollEvent(OnScrollEvent event) {
		setOnChangeScreenLsn(event);
	}

	/**
	 * With false, dragging does not change the screen; the screen changes only by the buttons
	 * and the indicator.
	 */
	public void setScrollRectValid(boolean valid) {
		mScrollRectValid = valid;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollRectValid && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollRectValid && super.onTouchEvent(ev);
	}
}
