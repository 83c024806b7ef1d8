/*
 * HorizontalScrollView that tells one listener, after each scroll change, whether it sits at the
 * left end, the right end or between them. Both isExpand and onScrollChanged assume a first child,
 * and they measure the overflow as that child's width minus the view's own width.
 */
package com.dortevio.noahtoollib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
	
	public static final int STATE_LEFT = 0;
	public static final int STATE_MID = 1;
	public static final int STATE_RIGHT = 2;
	private OnPositionListener mListener;
	
	public interface OnPositionListener {
		public void onPosition(int position);
	}
	
	public void setOnPositionListener(OnPositionListener ls) {
		mListener = ls;
	}

	public MyHorizontalScrollView(Context context) {
		super(context);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public MyHorizontalScrollView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
	}

	public boolean isExpand() {
		// A child 1200 px wide in an 800 px view gives 400, so the view can scroll; a child 800 px
		// wide in the same view gives 0.
		int maxScrollX = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
		return maxScrollX > 0;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int maxScrollX = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
		Log.v("LEM", "onScrollChanged() maxScrollX=" + maxScrollX);
		// The left end is tested first, so content with no overflow reports STATE_LEFT; with 400
		// px of overflow, a scrollX of 400 reports STATE_RIGHT.
		if(getScrollX() == 0) {
			if(mListener != null){
				mListener.onPosition(STATE_LEFT);
			}
		} else if(getScrollX() == maxScrollX) {
			if(mListener != null){
				mListener.onPosition(STATE_RIGHT);
			}
		} else {
			if(mListener != null){
				mListener.onPosition(STATE_MID);
			}
		}
	}

}
