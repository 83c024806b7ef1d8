/*
 * Horizontal scroller with left and right arrow images that show whether more content lies off
 * each side. initView builds a MyHorizontalScrollView holding a horizontal LinearLayout, which
 * callers fill through getContainer. It overlays two arrows that start invisible, whose images
 * callers set through getLeftIcon and getRightIcon. Position reports from the scroller drive
 * showArrow, and the first layout pass shows the right arrow when the content is already wider
 * than the view.
 */
package com.dortevio.noahtoollib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ArrowHorizontalScrollView extends RelativeLayout {
	
	private Context mContext;
	private MyHorizontalScrollView mScroll;
	private LinearLayout mContainer;
	private ImageView toLeft, toRight;
	private boolean isInit = false;

	public ArrowHorizontalScrollView(Context context) {
		super(context);
		initView(context);
	}
	
	public ArrowHorizontalScrollView(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}
	
	public ArrowHorizontalScrollView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		initView(context);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// This check runs once only; after the first layout, the arrows change only through the
		// scroll position reports.
		if(!isInit) {
			isInit = true;
			if(mScroll.isExpand()) {
				toRight.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initView(Context context) {
		mContext = context;
		// add scroll layout
		mScroll = new MyHorizontalScrollView(mContext);
		RelativeLayout.LayoutParams lpScroll = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mScroll, lpScroll);
		// add container layout
		mContainer = new LinearLayout(mContext);
		ViewGroup.LayoutParams lpContainer = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		mScroll.addView(mContainer, lpContainer);
		// add arrows
		toLeft = new ImageView(mContext);
		toLeft.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL);
		// The arrows are added after the scroller so they draw above it, each pinned to its side
		// and centred vertically.
		addView(toLeft, lpLeft);
		toRight = new ImageView(mContext);
		toRight.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(toRight, lpRight);
		mScroll.setOnPositionListener(new MyHorizontalScrollView.OnPositionListener() {
			@Override
			public void onPosition(int position) {
				showArrow(position);
			}
		});
	}
	
	public LinearLayout getContainer() {
		return mContainer;
	}
	
	public ImageView getLeftIcon() {
		return toLeft;
	}
	
	public ImageView getRightIcon() {
		return toRight;
	}
	
	private void showArrow(int position){
		// At the left end only the right arrow shows, at the right end only the left one, and in
		// between both show.
		if (position == MyHorizontalScrollView.STATE_LEFT) {// 最左边
			toLeft.setVisibility(View.INVISIBLE);
			toRight.setVisibility(View.VISIBLE);
		} else if(position == MyHorizontalScrollView.STATE_RIGHT){//最右边
			toRight.setVisibility(View.INVISIBLE);
			toLeft.setVisibility(View.VISIBLE);
		}else{
			toRight.setVisibility(View.VISIBLE);
			toLeft.setVisibility(View.VISIBLE);
		}
	}

}
