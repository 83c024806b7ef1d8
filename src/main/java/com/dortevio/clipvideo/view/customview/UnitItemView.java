/*
 * A bare RelativeLayout that creates one wrap-content TextView in code and exposes it, so the
 * caller supplies all text, styling and click handling.
 */
package com.dortevio.clipvideo.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UnitItemView extends RelativeLayout {

	private Context mContext;
	private TextView titleText;


	public UnitItemView(Context context) {
		super(context);
		init(context);
	}


	public UnitItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public UnitItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	private void init(Context context) {
		mContext = context;
		titleText = new TextView(mContext);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(titleText, lp);

	}

	/**
	 * Returns the same instance on every call, so settings made by an adapter stay on the view
	 * when it is reused.
	 */
	public TextView getTitleText() {
		return titleText;
	}
}
